package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 1 (cube): sets each page's transform from its offset to the screen centre.
 */
public class CubeEffect {
	private final PagedView view;

	public CubeEffect(PagedView view) {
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
			// The page folds towards its outer edge: its width shrinks while that edge stays put.
			t.translationX = o * width / 2;
			t.scaleX = 1 - Math.abs(o);
			t.alpha = 1 - Math.abs(o) / 2;
		}
	}
}
