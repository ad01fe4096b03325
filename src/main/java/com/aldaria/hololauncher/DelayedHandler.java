/*
 * Keeps one Runnable and posts it on this Handler's looper; setCallback and schedule first remove
 * the pending post of the current callback, so these methods never leave it queued twice.
 */
package com.aldaria.hololauncher;

import android.os.Handler;

/**
 * Runs one callback after a delay; a new schedule or a cancel drops the pending run.
 */
public class DelayedHandler extends Handler {
	private Runnable callback;

	public void setCallback(Runnable callback) {
		cancel();
		this.callback = callback;
	}

	public void schedule(long delay) {
		cancel();
		if (callback != null) {
			postDelayed(callback, delay);
		}
	}

	public void cancel() {
		if (callback != null) {
			removeCallbacks(callback);
		}
	}
}
