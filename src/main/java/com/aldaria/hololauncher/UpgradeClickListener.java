package com.aldaria.hololauncher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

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
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
	}
}
