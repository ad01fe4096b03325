/*
 * A ValueAnimator preset to run from 0 to 1 over the duration with the listener attached; the
 * caller still has to start it.
 */
package com.aldaria.hololauncher;

import android.animation.ValueAnimator;

/**
 * Runs from 0 to 1 over the given time and hands each step to its listener (the page outlines of
 * the Workspace).
 */
public class SettleAnimator extends ValueAnimator {
	public SettleAnimator(int duration, ValueAnimator.AnimatorUpdateListener listener) {
		setFloatValues(0f, 1f);
		setDuration(duration);
		addUpdateListener(listener);
	}
}
