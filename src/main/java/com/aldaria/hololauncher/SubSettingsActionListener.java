/*
 * Preference click handler that opens the rating dialog of its SubSettings screen and reports the
 * click as handled.
 */
package com.aldaria.hololauncher;

import android.preference.Preference;

class SubSettingsActionListener implements Preference.OnPreferenceClickListener {
	final SubSettings subSettings;

	SubSettingsActionListener(SubSettings subSettings) {
		this.subSettings = subSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		subSettings.showRateDialog();
		return true;
	}
}
