package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * Shows the app's name and version.
 */
class VersionClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	VersionClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setMessage(activity.versionName + " (" + activity.versionCode + ")")
				.setPositiveButton(R.string.btn_ok, null).show();
		return true;
	}
}
