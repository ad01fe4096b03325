/*
 * Shows a single-choice list of the model's apps with their icons, checking the app whose
 * component key matches EXTRA_COMPONENT. A tap builds the result from that app plus the request's
 * key extras, then finishes. Leaving without a tap returns RESULT_CANCELED.
 */
package com.aldaria.hololauncher;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the installed apps, the current choice (EXTRA_COMPONENT) checked. Picking one returns
 * its name, flattened component and launch intent URI, with the three *_KEY extras handed back.
 */
public class SelectAppActivity extends ListActivity {
	public static final String EXTRA_NAME = "extra_name";
	public static final String EXTRA_COMPONENT = "extra_component";
	public static final String EXTRA_INTENT = "extra_intent";
	/**
	 * The three *_KEY extras are copied from the request to the result unchanged.
	 */
	public static final String EXTRA_NAME_KEY = "extra_name_key";
	public static final String EXTRA_COMPONENT_KEY = "extra_component_key";
	public static final String EXTRA_INTENT_KEY = "extra_intent_key";

	/**
	 * A copy of the model's list, so the adapter and onListItemClick index the same snapshot.
	 */
	private ArrayList<AppInfo> apps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so any exit before a tap reports a cancel.
		setResult(RESULT_CANCELED);
		apps = new ArrayList<AppInfo>(((LauncherApplication) getApplicationContext()).getModel().getAllAppsList().data);
		// The platform icon size in pixels; each row's icon is drawn in this square.
		final int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		setListAdapter(new ArrayAdapter<AppInfo>(this, android.R.layout.simple_list_item_single_choice, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The stock single-choice row is a checked text view, so the cast holds. The title
				// set next replaces the toString text the adapter put there.
				TextView row = (TextView) super.getView(position, convertView, parent);
				AppInfo app = getItem(position);
				row.setText(app.title);
				Drawable icon = new BitmapDrawable(getResources(), app.iconBitmap);
				// setCompoundDrawables draws at the drawable's own bounds, so they must be set
				// first.
				icon.setBounds(0, 0, size, size);
				row.setCompoundDrawables(icon, null, null, null);
				// A gap of a quarter icon, e.g. 12 px beside a 48 px icon.
				row.setCompoundDrawablePadding(size / 4);
				return row;
			}
		});
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Null when no choice was passed; equals(null) is then false for every app, and nothing is
		// checked.
		String current = getIntent().getStringExtra(EXTRA_COMPONENT);
		for (int i = 0; i < apps.size(); i++) {
			if (apps.get(i).getComponentKey().equals(current)) {
				getListView().setItemChecked(i, true);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {
		AppInfo app = apps.get(position);
		Intent given = getIntent();
		Intent result = new Intent();
		result.putExtra(EXTRA_NAME_KEY, given.getStringExtra(EXTRA_NAME_KEY));
		result.putExtra(EXTRA_COMPONENT_KEY, given.getStringExtra(EXTRA_COMPONENT_KEY));
		result.putExtra(EXTRA_INTENT_KEY, given.getStringExtra(EXTRA_INTENT_KEY));
		result.putExtra(EXTRA_NAME, app.title.toString());
		result.putExtra(EXTRA_COMPONENT, app.getComponentKey());
		// The launch intent as a URI string, which Intent.parseUri can turn back into an Intent.
		result.putExtra(EXTRA_INTENT, app.intent.toUri(0));
		setResult(RESULT_OK, result);
		finish();
	}
}
