package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 7 (turn): sets each page's transform from its offset to the screen centre.
 */
public class TurnEffect extends PageEffect {
	public TurnEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// Pages turn like a wheel about a point below them.
		t.rotation = -o * 15;
		t.pivotX = page.getMeasuredWidth() / 2f;
		t.pivotY = page.getMeasuredHeight() / 2f;
	}
}
