/*
 * Adapts the in-memory list of AppTabs loaded from TabStorage into rows, and keeps that list and
 * the store in step. A removal and a drop write the ";"-joined order back to "all_tabs". Drag
 * steps only reorder the list. A row's remove button asks the activity to confirm, and a confirmed
 * removal comes back through removeTab.
 */
package com.aldaria.hololauncher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of EditTabsActivity: each tab's name and a remove button. A dragged row moves through
 * the list, and its new order is stored in "all_tabs" when it is dropped.
 */
public class TabListAdapter extends BaseAdapter implements DragSourceListener, DropTargetListener {
	private final EditTabsActivity activity;
	/** The AppTabs in stored order. */
	final List items;

	TabListAdapter(EditTabsActivity activity) {
		this.activity = activity;
		items = activity.tabStore.getTabs();
	}

	void addTab(String id) {
		// The store must already hold the tab's name and content, since the tab is built from
		// them.
		items.add(activity.tabStore.getTab(id));
		notifyDataSetChanged();
	}

	void renameTab(String id, String name) {
		// Changes only the label in the list; nothing is stored here.
		for (AppTab tab : (List<AppTab>) items) {
			if (tab.tabId.equals(id)) {
				tab.label = name;
			}
		}
		notifyDataSetChanged();
	}

	void removeTab(int position) {
		// The tab leaves the list before storeOrder runs, so its id is left out of the written
		// order.
		AppTab tab = (AppTab) items.remove(position);
		activity.tabStore.removeTab(tab.tabId);
		storeOrder();
		notifyDataSetChanged();
	}

	private void storeOrder() {
		StringBuilder ids = new StringBuilder();
		for (AppTab tab : (List<AppTab>) items) {
			ids.append(ids.length() > 0 ? ";" : "").append(tab.tabId);
		}
		activity.tabStore.putValue("all_tabs", ids.toString());
	}

	@Override
	public void onDrag(int from, int to) {
		// Each drag step moves the item: from 1 to 3 in A, B, C, D gives A, C, D, B.
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public void onDrop(int from, int to) {
		// A drop in place skips both the write and the reload.
		if (from != to) {
			storeOrder();
			activity.requestReload();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the current order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : activity.inflater.inflate(R.layout.tab_list_item, parent, false);
		((TextView) row.findViewById(R.id.tab_label)).setText(((AppTab) items.get(position)).label);
		// A new listener is set on every bind, so a recycled row removes its current position.
		row.findViewById(R.id.remove_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditTabsActivity.confirmRemoveTab(activity, position);
			}
		});
		return row;
	}
}
