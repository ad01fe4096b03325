/*
 * PageEffect subclass that turns each page about its centre line by 180 degrees for every page
 * width of offset.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 2 (flip): sets each page's transform from its offset to the screen centre.
 */
public class FlipEffect extends PageEffect {
	public FlipEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// Pages turn in place about their vertical axis; each shows only its front half of the turn.
		t.translationX = o * width;
		// Example: o = 0.25 gives -45 degrees, and o = 0.5 reaches -90, where the page is edge on.
		t.rotationY = -o * 180;
		t.pivotX = page.getMeasuredWidth() / 2f;
		t.pivotY = page.getMeasuredHeight() / 2f;
		// Alpha switches from 1 to 0 exactly where |o| passes 0.5, the point at which the turn
		// passes 90 degrees.
		page.setAlpha(Math.abs(o) > 0.5f ? 0 : 1);
	}
}
