/*
 * Answers a click on the rate preference by viewing the store page of this package. openLink is
 * static, and SubSettings uses it too, so both screens view the link or show the toast the same
 * way.
 */
package com.aldaria.hololauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Opens this app's store page.
 */
class RateClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * A prefix only: the running package's name is appended to make the full details link.
	 */
	static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=";

	final SettingsActivity activity;

	RateClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		openLink(activity, STORE_PAGE + activity.getPackageName());
		// Returning true marks the click as handled.
		return true;
	}

	/** Views the link; without an app for it, a toast says so. */
	static void openLink(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}
}
