/*
 * When run, sets the given folder icon's swipeHandled flag back to false.
 */
package com.aldaria.hololauncher;

/**
 * Clears a folder icon's swipe flag once the swipe's action has had its time.
 */
public class SwipeRunnable implements Runnable {
	private final FolderIcon icon;

	SwipeRunnable(FolderIcon icon) {
		this.icon = icon;
	}

	@Override
	public void run() {
		icon.swipeHandled = false;
	}
}
