package com.aldaria.hololauncher;

import android.preference.Preference;

/**
 * Shows the upgrade-to-Plus dialog.
 */
class UpgradeToPlusClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	UpgradeToPlusClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showDialog(SettingsActivity.DIALOG_UPGRADE_TO_PLUS);
		return true;
	}
}
