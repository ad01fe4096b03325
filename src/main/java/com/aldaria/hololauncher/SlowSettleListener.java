/*
 * Maps the animation's progress to the Workspace's page outline alpha, so the alpha falls from 1
 * to 0.
 */
package com.aldaria.hololauncher;

import android.animation.ValueAnimator;

/**
 * Fades the page outlines of the Workspace out once scrolling settles.
 */
public class SlowSettleListener implements ValueAnimator.AnimatorUpdateListener {
	private final Workspace workspace;

	public SlowSettleListener(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// E.g. a fraction of 0.25 gives alpha 0.75.
		workspace.setChildrenOutlineAlpha(1f - animation.getAnimatedFraction());
	}
}
