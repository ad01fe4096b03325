package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The upgrade-to-Plus dialog: its upgrade button opens the Plus version's store page.
 */
class UpgradeDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	static final String PLUS_PACKAGE = "com.aldaria.hololauncher.plus";

	private final SettingsActivity activity;

	UpgradeDialogBuilder(SettingsActivity activity) {
		super(activity);
		this.activity = activity;
		setTitle(activity.getString(R.string.application_name) + " Plus");
		setMessage(AppConfig.buildUpgradeMessage(activity));
		setPositiveButton(R.string.btn_upgrade, this);
		setNegativeButton(R.string.btn_cancel, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RateClickListener.openLink(activity, RateClickListener.STORE_PAGE + PLUS_PACKAGE);
	}
}
