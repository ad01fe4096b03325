package com.aldaria.hololauncher;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Upgrade in the settings dashboard's upgrade prompt: opens the app's store page, where Plus is
 * sold.
 */
class UpgradeClickListener implements DialogInterface.OnClickListener {
	final Settings settings;
	final Activity activity;

	UpgradeClickListener(Settings settings, Activity activity) {
		this.settings = settings;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RateClickListener.openLink(activity, RateClickListener.STORE_PAGE + activity.getPackageName());
	}
}
