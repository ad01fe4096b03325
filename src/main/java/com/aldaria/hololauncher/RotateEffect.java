package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 3 (rotate): sets each page's transform from its offset to the screen centre.
 */
public class RotateEffect {
	private final PagedView view;

	public RotateEffect(PagedView view) {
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
			// Pages turn about their vertical axis as they slide.
			t.rotationY = -o * 45;
			t.pivotX = page.getMeasuredWidth() / 2f;
			t.pivotY = page.getMeasuredHeight() / 2f;
		}
	}
}
