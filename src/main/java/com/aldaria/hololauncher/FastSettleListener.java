/*
 * Animator update listener that drives the workspace's child outline alpha with the animation's
 * progress.
 */
package com.aldaria.hololauncher;

import android.animation.ValueAnimator;

/**
 * Fades the page outlines of the Workspace in (scrolling starts, the overview opens).
 */
public class FastSettleListener implements ValueAnimator.AnimatorUpdateListener {
	private final Workspace workspace;

	public FastSettleListener(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator's own values are ignored; only its fraction, 0 at the start and 1 at the
		// end, sets the outline alpha.
		workspace.setChildrenOutlineAlpha(animation.getAnimatedFraction());
	}
}
