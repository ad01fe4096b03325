/*
 * Handles a tap on a settings-screen preference by opening the store's publisher search page
 * through RateClickListener.openLink, and returns true to mark the click as handled.
 */
package com.aldaria.hololauncher;

import android.preference.Preference;

/**
 * Opens the store's list of the maker's other apps.
 */
class MoreAppsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	MoreAppsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		RateClickListener.openLink(activity, "http://play.google.com/store/search?q=pub:aldaria");
		return true;
	}
}
