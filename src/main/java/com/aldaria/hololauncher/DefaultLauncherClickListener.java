/*
 * Launches the system home-settings screen from a preference click, where the default home app is
 * chosen.
 */
package com.aldaria.hololauncher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Opens the system's choice of the default home app.
 */
class DefaultLauncherClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	DefaultLauncherClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			// A device may have no handler for ACTION_HOME_SETTINGS; then a short toast appears
			// instead of a crash.
			activity.startActivity(new Intent(android.provider.Settings.ACTION_HOME_SETTINGS));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
		// The click counts as handled either way.
		return true;
	}
}
