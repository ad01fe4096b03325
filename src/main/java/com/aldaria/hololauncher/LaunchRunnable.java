/*
 * Runs once per tap. It starts the app's intent through the drawer's launcher activity, and counts
 * the launch through the drawer view only when the start succeeded, so a missing activity leaves
 * no record.
 */
package com.aldaria.hololauncher;

import android.content.ActivityNotFoundException;

/**
 * Starts the app tapped in the drawer and records the launch (count and recent list).
 */
final class LaunchRunnable implements Runnable {
	private final AppsCustomizePagedView pagedView;
	private final AppInfo app;

	LaunchRunnable(AppsCustomizePagedView pagedView, AppInfo app) {
		this.pagedView = pagedView;
		this.app = app;
	}

	@Override
	public void run() {
		try {
			pagedView.launcher.startActivity(app.intent);
		} catch (ActivityNotFoundException e) {
			// The app went away since the drawer was filled; nothing is recorded.
			return;
		}
		pagedView.incrementLaunchCount(app);
	}
}
