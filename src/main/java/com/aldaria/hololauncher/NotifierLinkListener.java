/*
 * Handles a click on a settings preference by opening the notifier app's settings screen when that
 * app is installed, and its store page otherwise. Any exception from the check or the launch is
 * caught and shown as a short error toast.
 */
package com.aldaria.hololauncher;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

class NotifierLinkListener implements Preference.OnPreferenceClickListener {
	final SubSettings subSettings;

	NotifierLinkListener(SubSettings subSettings) {
		this.subSettings = subSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			if (AppConfig.isNotifierInstalled(subSettings)) {
				Intent notifierSettingsIntent = new Intent();
				notifierSettingsIntent
						.setClassName("com.aldaria.notifier",
								"com.aldaria.notifier.SettingsActivity");
				// Starts the target activity in its own task rather than on top of this settings
				// screen.
				notifierSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				subSettings.startActivity(notifierSettingsIntent);
			} else {
				Intent goToMarket = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=com.aldaria.notifier"));
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				subSettings.startActivity(goToMarket);
			}
		} catch (Exception e) {
			Toast.makeText(subSettings, "error", Toast.LENGTH_SHORT).show();
		}
		// Returning true marks the click as handled, even when the launch failed.
		return true;
	}

}
