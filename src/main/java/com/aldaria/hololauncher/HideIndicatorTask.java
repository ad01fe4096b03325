/*
 * Runnable that holds a PagedView and calls hideIndicator(true) on it when run.
 */
package com.aldaria.hololauncher;

/**
 * Hides a PagedView's page indicator after PagedView.flashIndicator showed it.
 */
public class HideIndicatorTask implements Runnable {
	private final PagedView view;

	public HideIndicatorTask(PagedView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.hideIndicator(true);
	}
}
