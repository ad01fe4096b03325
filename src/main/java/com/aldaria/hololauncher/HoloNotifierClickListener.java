/*
 * Preference click handler for the notifier companion app, choosing between its settings screen
 * and its store page.
 */
package com.aldaria.hololauncher;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the notifier's settings when it is installed, else its store page.
 */
class HoloNotifierClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	HoloNotifierClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// When installed, the notifier's SettingsActivity is started by explicit package and class
		// name; otherwise STORE_PAGE plus the package name is opened through
		// RateClickListener.openLink.
		if (activity.isNotifierInstalled()) {
			Intent intent = new Intent();
			// The class name is the package name followed by ".SettingsActivity", so the notifier
			// must have an activity under exactly that name.
			intent.setClassName(AppConfig.NOTIFIER_PACKAGE, AppConfig.NOTIFIER_PACKAGE + ".SettingsActivity");
			activity.startActivity(intent);
		} else {
			RateClickListener.openLink(activity, RateClickListener.STORE_PAGE + AppConfig.NOTIFIER_PACKAGE);
		}
		return true;
	}
}
