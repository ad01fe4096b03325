/*
 * Serves as the base for page effects. apply, given the screen centre, resets each page's
 * transform and lets the subclass set it from the page's offset, the page width and the page view.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * A page effect: sets each page's transform from its offset to the screen centre (-1 one page to
 * the right, 0 centred, 1 one page to the left).
 */
public abstract class PageEffect {
	private final PagedView view;

	protected PageEffect(PagedView view) {
		this.view = view;
	}

	public void apply(int screenCenter) {
		final PageTransform[] transforms = PageTransform.of(view);
		// Skips the frame when the transforms are missing or their number differs from the page
		// count.
		if (transforms == null) {
			return;
		}
		final int width = view.getPageSize();
		for (int i = 0; i < transforms.length; i++) {
			final PageTransform t = transforms[i];
			t.reset();
			transform(t, PageTransform.offset(view, screenCenter, i), width, view.getChildAt(i));
		}
	}

	/** Sets t, already reset, for the page at offset o. */
	protected abstract void transform(PageTransform t, float o, int width, View page);
}
