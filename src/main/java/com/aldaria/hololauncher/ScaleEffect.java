/*
 * Scales each page evenly by 1 minus a quarter of its offset's size: offsets 0, 0.5 and ±1 give
 * scales 1, 0.875 and 0.75.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 5 (scale): sets each page's transform from its offset to the screen centre.
 */
public class ScaleEffect extends PageEffect {
	public ScaleEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// Pages shrink as they leave the screen.
		t.scaleX = 1 - Math.abs(o) / 4;
		t.scaleY = t.scaleX;
	}
}
