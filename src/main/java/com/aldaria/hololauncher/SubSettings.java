/*
 * Loads the sub_settings preferences and wires the rate and notifier entries to their listeners.
 * showRateDialog asks first, then opens the store page through the same link helper as the
 * settings screen.
 */
package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The screen a settings dashboard tile opens: rating the app and the unread-count notifier.
 */
public class SubSettings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both keys must exist in this resource; otherwise findPreference returns null and the
		// next lines throw.
		addPreferencesFromResource(R.xml.sub_settings);
		findPreference("rate").setOnPreferenceClickListener(new SubSettingsActionListener(this));
		findPreference("notifier").setOnPreferenceClickListener(new NotifierLinkListener(this));
	}

	/** Asks for a rating; Rate opens the app's store page. */
	void showRateDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
				.setNegativeButton(R.string.btn_cancel, new DialogCancelListener(this))
				.setPositiveButton(R.string.btn_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When no app can view the link, openLink shows a toast instead.
						RateClickListener.openLink(SubSettings.this, RateClickListener.STORE_PAGE + getPackageName());
					}
				}).show();
	}
}
