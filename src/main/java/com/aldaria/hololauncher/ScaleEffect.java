package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 5 (scale): sets each page's transform from its offset to the screen centre.
 */
public class ScaleEffect {
	private final PagedView view;

	public ScaleEffect(PagedView view) {
		this.view = view;
	}

	public void apply(int screenCenter) {
		final PageTransform[] transforms = PageTransform.of(view);
		if (transforms == null) {
			return;
		}
		final int width = view.getPageSize();
		for (int i = 0; i < transforms.length; i++) {
			final float o = PageTransform.offset(view, screenCenter, i);
			final PageTransform t = transforms[i];
			final View page = view.getChildAt(i);
			t.reset();
			// Pages shrink as they leave the screen.
			t.scaleX = 1 - Math.abs(o) / 4;
			t.scaleY = t.scaleX;
		}
	}
}
