package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 20 (stack): sets each page's transform from its offset to the screen centre.
 */
public class StackEffect {
	private final PagedView view;

	public StackEffect(PagedView view) {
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
			// The leaving page slides off over the next one, which waits in place and grows.
			final float in = o < 0 ? -o : 0;
			t.translationX = in * -width;
			t.scaleX = 1 - in / 5;
			t.scaleY = t.scaleX;
			t.alpha = 1 - in;
			page.setTranslationX(t.translationX);
			page.setScaleX(t.scaleX);
			page.setScaleY(t.scaleY);
			page.setAlpha(t.alpha);
		}
	}
}
