/*
 * Reads and writes the drawer tabs' order, names and content in one SharedPreferences and builds
 * AppTab objects from them. getTabs walks "all_tabs" in order and builds each tab through getTab,
 * which takes the type from the tab's content. Every write is a synchronous commit.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's custom tabs, kept in the app's preferences: "all_tabs" holds the tab ids joined by
 * ";", and per id "&lt;id&gt;_name" its name and "&lt;id&gt;_apps" its content, a type value of
 * tab_type_values or the ";"-joined component keys of a custom tab.
 */
public class TabStorage {
	private final SharedPreferences prefs;

	public TabStorage(Context context) {
		this(context, PreferenceManager.getDefaultSharedPreferences(context));
	}

	public TabStorage(Context context, SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public String getAllTabs() {
		// With nothing stored, the empty string splits into one empty id, which the loops below
		// skip.
		return prefs.getString("all_tabs", "");
	}

	public String getTabName(String id) {
		return prefs.getString(id + "_name", "");
	}

	public void setTabName(String id, String name) {
		putValue(id + "_name", name);
	}

	public String getTabApps(String id) {
		return prefs.getString(id + "_apps", "");
	}

	public void setTabApps(String id, String apps) {
		putValue(id + "_apps", apps);
	}

	public void putValue(String key, String value) {
		// commit writes before returning, so a read right after sees the new value.
		prefs.edit().putString(key, value).commit();
	}

	/** Forgets the tab's name and content; the caller stores the new "all_tabs". */
	void removeTab(String id) {
		prefs.edit().remove(id + "_name").remove(id + "_apps").commit();
	}

	/** The stored tabs in their stored order. */
	public List<AppTab> getTabs() {
		ArrayList<AppTab> tabs = new ArrayList<AppTab>();
		for (String id : getAllTabs().split(";")) {
			if (id.length() > 0) {
				tabs.add(getTab(id));
			}
		}
		return tabs;
	}

	/** The stored tab; its type follows from its content. */
	AppTab getTab(String id) {
		String apps = getTabApps(id);
		// Only the three exact type words pick a built-in type: "RECENT_APPS" gives TYPE_RECENT,
		// while any other content, empty included, gives TYPE_CUSTOM.
		int type = "ALL_APPS".equals(apps) ? AppTab.TYPE_ALL : "RECENT_APPS".equals(apps) ? AppTab.TYPE_RECENT
				: "FAVORITE_APPS".equals(apps) ? AppTab.TYPE_FAVORITE : AppTab.TYPE_CUSTOM;
		return new AppTab(this, type, getTabName(id), id);
	}

	/** The component keys of the apps in any tab, joined by ";". */
	public String getGroupedApps() {
		StringBuilder keys = new StringBuilder();
		for (String id : getAllTabs().split(";")) {
			if (id.length() > 0) {
				// Each tab's content is followed by ';': contents "a;b" and "c" give "a;b;c;", and
				// an empty content adds only ";".
				keys.append(getTabApps(id)).append(';');
			}
		}
		return keys.toString();
	}
}
