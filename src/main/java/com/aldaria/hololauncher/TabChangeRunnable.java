/*
 * When run, tells the tab host's paged view to select the tab id given at construction; it holds
 * no other state.
 */
package com.aldaria.hololauncher;

/**
 * Shows the pages of the tab the user picked, posted once the tab host has switched to it.
 */
final class TabChangeRunnable implements Runnable {
	private final AppsCustomizeTabHost tabHost;
	private final String tabId;

	TabChangeRunnable(AppsCustomizeTabHost tabHost, String tabId) {
		this.tabHost = tabHost;
		this.tabId = tabId;
	}

	@Override
	public void run() {
		tabHost.pagedView.selectTab(tabId);
	}
}
