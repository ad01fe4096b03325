package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 2 (flip): sets each page's transform from its offset to the screen centre.
 */
public class FlipEffect {
	private final PagedView view;

	public FlipEffect(PagedView view) {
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
			// Pages turn in place about their vertical axis; each shows only its front half of the turn.
			t.translationX = o * width;
			t.rotationY = -o * 180;
			t.pivotX = page.getMeasuredWidth() / 2f;
			t.pivotY = page.getMeasuredHeight() / 2f;
			page.setAlpha(Math.abs(o) > 0.5f ? 0 : 1);
		}
	}
}
