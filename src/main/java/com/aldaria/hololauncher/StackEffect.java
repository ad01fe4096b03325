/*
 * Applies the stack motion only to pages at negative offsets, writing it both to t and straight to
 * the page. Pages at zero or positive offsets get no shift, full size and full alpha.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 20 (stack): sets each page's transform from its offset to the screen centre.
 */
public class StackEffect extends PageEffect {
	public StackEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// The leaving page slides off over the next one, which waits in place and grows.
		final float in = o < 0 ? -o : 0;
		// At offset -0.5 the page shifts half a width left, scales to 0.9 and shows at half alpha.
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
