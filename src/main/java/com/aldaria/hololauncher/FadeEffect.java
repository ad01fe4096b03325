package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 4 (fade): sets each page's transform from its offset to the screen centre.
 */
public class FadeEffect {
	private final PagedView view;

	public FadeEffect(PagedView view) {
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
			// Pages stay in place and fade into each other.
			t.translationX = o * width;
			t.alpha = 1 - Math.abs(o);
			page.setAlpha(t.alpha);
		}
	}
}
