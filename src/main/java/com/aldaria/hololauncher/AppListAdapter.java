/*
 * Feeds a list view with app rows from whichever of the two activities it was built with; exactly
 * one of its two activity fields is set. Count, item and row lookups all go through that
 * activity's current fields. Each row is a checkbox titled with the app name, showing its icon at
 * the system icon size and checked from the activity's map keyed by component key.
 */
package com.aldaria.hololauncher;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The checkable app rows of HideAppsActivity and TabSetupActivity. It reads the activity's app
 * list and checked states on every call, since TabSetupActivity replaces its list when filtering.
 */
public class AppListAdapter extends BaseAdapter {
	private final HideAppsActivity hideApps;
	private final TabSetupActivity tabSetup;

	AppListAdapter(HideAppsActivity activity) {
		hideApps = activity;
		tabSetup = null;
	}

	AppListAdapter(TabSetupActivity activity) {
		hideApps = null;
		tabSetup = activity;
	}

	private ArrayList apps() {
		return hideApps != null ? hideApps.apps : tabSetup.filteredApps;
	}

	@Override
	public int getCount() {
		return apps().size();
	}

	@Override
	public Object getItem(int position) {
		return apps().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a different app once the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A recycled row is reused as it is; only a missing one is inflated, and all of its
			// content is set again below.
			row = (hideApps != null ? hideApps.inflater : tabSetup.inflater).inflate(R.layout.app_list_item, parent, false);
		}
		AppInfo app = (AppInfo) getItem(position);
		HashMap checked = hideApps != null ? hideApps.checkedState : tabSetup.checkedStates;
		CheckBox box = (CheckBox) row.findViewById(R.id.app_checked);
		box.setText(app.title);
		Drawable icon = new BitmapDrawable(parent.getResources(), app.iconBitmap);
		// The bitmap is drawn at the system app icon size whatever its own size, so every row
		// lines up.
		int size = parent.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		icon.setBounds(0, 0, size, size);
		box.setCompoundDrawables(icon, null, null, null);
		box.setChecked((Boolean) checked.get(app.getComponentKey()));
		return row;
	}
}
