/*
 * Lets the user tick apps to hide. A snapshot of the all-apps list sets the row order, and
 * checkedState maps each app's component key to a Boolean seeded from the stored
 * semicolon-separated list. Tapping a row flips its entry and checkbox. Save joins the checked
 * keys with ";", stores them, and flags the application for a reload; Cancel just finishes.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class HideAppsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	LayoutInflater inflater;
	AppRepository appSource;
	ArrayList apps;
	/**
	 * Every app in apps gets an entry in loadCheckedState, which the unboxing lookups in onClick
	 * and toggleItem depend on.
	 */
	HashMap checkedState = new HashMap();
	
	private Button okButton;
	private Button cancelButton;
	private ListView listView;
	private AppListAdapter adapter;
	private HiddenAppsStore hiddenStore;
	private String savedHidden; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenStore = new HiddenAppsStore(this);
		LauncherApplication app = (LauncherApplication) getApplicationContext();
		appSource = app.getAppRepository();
		apps = new ArrayList(app.getModel().getAllAppsList().data);
		savedHidden = hiddenStore.getHiddenApps();
		loadCheckedState();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		setContentView(R.layout.app_list);
		listView = (ListView) findViewById(android.R.id.list);
		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(this);
		
		okButton = (Button) findViewById(R.id.ok);
		okButton.setText(getString(R.string.btn_save));
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		Tracker.getInstance(this).trackPageView("/HideApps");
	}



	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// Example: checked keys A and B build ";A;B", which becomes "A;B"; nothing checked
			// leaves "", and stored keys for apps absent from the list are dropped.
			StringBuilder hiddenApps = new StringBuilder();
			for(AppInfo app: (ArrayList<AppInfo>) apps) {
				String name = app.getComponentKey();
				boolean hidden = (Boolean) checkedState.get(name);
				if(hidden) {
					hiddenApps.append(";").append(name);
				}
			}
			String result = hiddenApps.toString();
			if(result.length()>1) result = result.substring(1);
			hiddenStore.setHiddenApps(result);
			// The launcher rebuilds its drawer on resume.
			((LauncherApplication) getApplication()).reloadRequired = true;
			finish();
		} else if(v == cancelButton) {
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		// Positions outside the apps list are ignored.
		if (position >= 0 && position < apps.size()) {
			toggleItem(v,position);
		}
	}
	
	private void loadCheckedState() {
		for (AppInfo app : (ArrayList<AppInfo>)apps) {
			checkedState.put(app.getComponentKey(), false);
		}
		// Keys must match exactly; the inner loop stops at the first match for each app.
		if(!TextUtils.isEmpty(savedHidden)) {
			String []hiddenApps = savedHidden.split(";");
		
			for (AppInfo app : (ArrayList<AppInfo>)apps) {
				for(String ha: hiddenApps){
					if(ha.equals(app.getComponentKey())) {
						checkedState.put(app.getComponentKey(),true);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Save reads the checkedState entry, not the CheckBox, so the map is what persists.
	 */
	final void toggleItem(View v, int position) {
		String name = ((AppInfo)apps.get(position)).getComponentKey();
		boolean checked = (Boolean) checkedState.get(name);
		checked = ! checked;
		checkedState.put(name , checked);
		CheckBox chkBox = (CheckBox) v.findViewById(R.id.app_checked);
		chkBox.setChecked(checked);
	}
}
