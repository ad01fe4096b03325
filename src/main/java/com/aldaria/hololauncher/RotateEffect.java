/*
 * Turns each page about its vertical centre line by -45 degrees per unit of offset. An offset of
 * 0.5 gives -22.5 degrees; an offset of 0 leaves the page flat.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 3 (rotate): sets each page's transform from its offset to the screen centre.
 */
public class RotateEffect extends PageEffect {
	public RotateEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// Pages turn about their vertical axis as they slide.
		t.rotationY = -o * 45;
		t.pivotX = page.getMeasuredWidth() / 2f;
		t.pivotY = page.getMeasuredHeight() / 2f;
	}
}
