package com.aldaria.hololauncher;

import android.view.MotionEvent;

/**
 * PagedView's velocity tracker: the platform tracker with a float velocity limit.
 */
public class VelocityTracker {
	private final android.view.VelocityTracker tracker;

	private VelocityTracker(android.view.VelocityTracker tracker) {
		this.tracker = tracker;
	}

	public static VelocityTracker obtain() {
		return new VelocityTracker(android.view.VelocityTracker.obtain());
	}

	public void addMovement(MotionEvent event) {
		tracker.addMovement(event);
	}

	public void clear() {
		tracker.clear();
	}

	/** Velocities in pixels per second, capped at maxVelocity. */
	public void computeCurrentVelocity(float maxVelocity) {
		tracker.computeCurrentVelocity(1000, maxVelocity);
	}

	public float getXVelocity(int pointerId) {
		return tracker.getXVelocity(pointerId);
	}

	public float getYVelocity(int pointerId) {
		return tracker.getYVelocity(pointerId);
	}

	public void recycle() {
		tracker.recycle();
	}
}
