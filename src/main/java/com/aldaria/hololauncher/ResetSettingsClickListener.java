/*
 * Shows a confirm dialog and resets all settings on OK. The same object is both the preference's
 * click listener and the dialog's OK handler.
 */
package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * Asks, then clears every preference and writes the defaults of xml/settings back; the launcher
 * reloads its settings and this screen starts again to show them.
 */
class ResetSettingsClickListener implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {
	final SettingsActivity activity;

	ResetSettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity).setTitle(preference.getTitle()).setMessage(R.string.reset_settings_confirm)
				.setPositiveButton(R.string.btn_ok, this).setNegativeButton(R.string.btn_cancel, null).show();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Raised only across the clear and the default writes, and lowered once they are
		// committed.
		activity.ignoreChanges = true;
		// commit is synchronous, so the store is empty before the defaults are read in.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		// readAgain is true, so the defaults are written even if they were applied before; with
		// the store cleared, every key gets its default.
		PreferenceManager.setDefaultValues(activity, R.xml.settings, true);
		activity.ignoreChanges = false;
		activity.application.settingsChanged = true;
		activity.finish();
		activity.startActivity(activity.getIntent());
	}
}
