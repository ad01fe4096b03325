package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences: the hidden-app list (component keys joined by ";") and the
 * string values the settings screens store.
 */
public class HiddenAppsStore {
	static final String HIDDEN_APPS = "hidden_apps";

	/** The preferences themselves. */
	public final SharedPreferences c;

	public HiddenAppsStore(Context context) {
		c = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getHiddenApps() {
		return getString(HIDDEN_APPS);
	}

	public void setHiddenApps(String apps) {
		saveString(HIDDEN_APPS, apps);
	}

	/** The stored value, or "" when there is none. */
	public String getString(String key) {
		return c.getString(key, "");
	}

	public void saveString(String key, String value) {
		c.edit().putString(key, value).commit();
	}
}
