/*
 * Posted as a Runnable; when it runs, it sets the dock icon's swipeStarted flag back to false.
 */
package com.aldaria.hololauncher;

/**
 * Clears a dock icon's swipe flag once the swipe's action has had its time.
 */
public class LongPressChecker implements Runnable {
	private final BubbleTextView view;

	LongPressChecker(BubbleTextView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.swipeStarted = false;
	}
}
