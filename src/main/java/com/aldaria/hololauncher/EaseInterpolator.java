/*
 * Quintic ease-out curve, 1 - (1 - t)^5, which maps 0 to 0 and 1 to 1.
 */
package com.aldaria.hololauncher;

import android.view.animation.Interpolator;

/**
 * The page scroller's easing when overshoot is off: fast at first, slowing to a stop.
 */
public class EaseInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		// Example: t = 0.5 becomes -0.5, whose fifth power is -0.03125, so the result is about
		// 0.969.
		t -= 1f;
		return t * t * t * t * t + 1f;
	}
}
