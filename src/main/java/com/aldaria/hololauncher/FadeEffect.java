/*
 * PageEffect subclass whose transform fades each page by how far its offset o lies from the
 * centre.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 4 (fade): sets each page's transform from its offset to the screen centre.
 */
public class FadeEffect extends PageEffect {
	public FadeEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// Pages stay in place and fade into each other.
		t.translationX = o * width;
		// o is measured in page widths: o = 0.25 gives alpha 0.75, and |o| of 1 or more gives 0 or
		// less.
		t.alpha = 1 - Math.abs(o);
		// The alpha is applied to the view here as well as being stored in t.
		page.setAlpha(t.alpha);
	}
}
