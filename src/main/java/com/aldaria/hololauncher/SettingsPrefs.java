/*
 * Writes the flag that says whether the upgrade offer was requested into the default preferences.
 * apply saves it in the background, so the call returns before the write reaches disk.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags of the upgrade offers, kept in the app's default preferences.
 */
public class SettingsPrefs {
	static final String PLUS_REQUESTED = "plus_requested";

	private final SharedPreferences prefs;

	public SettingsPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setPlusRequested(boolean requested) {
		prefs.edit().putBoolean(PLUS_REQUESTED, requested).apply();
	}
}
