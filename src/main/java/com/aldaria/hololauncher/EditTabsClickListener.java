/*
 * Preference click handler that starts EditTabsActivity from the settings activity it was given.
 */
package com.aldaria.hololauncher;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the drawer's tab editor.
 */
class EditTabsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	EditTabsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, EditTabsActivity.class));
		// Returning true marks the click as handled, so the preference takes no default action of
		// its own.
		return true;
	}
}
