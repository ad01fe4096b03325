package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.preference.Preference;

/**
 * Shows the copyright notice.
 */
class CopyrightClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	CopyrightClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity).setTitle(preference.getTitle()).setMessage(R.string.copyright_text)
				.setPositiveButton(R.string.btn_ok, null).show();
		// Returning true reports the click as handled.
		return true;
	}
}
