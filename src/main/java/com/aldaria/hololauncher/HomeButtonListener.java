/*
 * Click listener for the drawer's home button that calls hideTabs on the launcher reached through
 * the tab host's launcher field.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * The drawer's home button: closes the drawer.
 */
final class HomeButtonListener implements View.OnClickListener {
	private final AppsCustomizeTabHost tabHost;

	HomeButtonListener(AppsCustomizeTabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public void onClick(View v) {
		tabHost.launcher.hideTabs();
	}
}
