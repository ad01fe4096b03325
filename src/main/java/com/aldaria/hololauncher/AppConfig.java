/*
 * Holds start-up settings and two static queries: configure stamps the current time and turns on
 * the free-upgrade feature in the shared LauncherConfig instance, isNotifierInstalled asks the
 * package manager about one fixed package, and buildUpgradeMessage fills the prompt text with the
 * app name.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.launcher3.config.LauncherConfig;

/**
 * Start-up configuration of the application.
 */
public class AppConfig {
	static final String NOTIFIER_PACKAGE = "com.aldaria.notifier";

	public void configure() {
		LauncherConfig.getInstance().freePlusTime = System.currentTimeMillis();
		// The offer wall (AppWallActivity) ships with the app, so Plus can be had for free.
		LauncherConfig.getInstance().features.freeUpgrade = true;
	}

	/** Whether the unread-count notifier app is installed. */
	public static boolean isNotifierInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// turned into false below.
			context.getPackageManager().getPackageInfo(NOTIFIER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The text of the upgrade prompt, naming the app. */
	public static String buildUpgradeMessage(Activity activity) {
		return activity.getString(R.string.upgrade_message, activity.getString(R.string.application_name));
	}
}
