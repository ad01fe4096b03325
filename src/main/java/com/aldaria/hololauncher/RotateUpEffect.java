/*
 * Rotates each page in its own plane by 15 degrees per unit of offset, about a point one page
 * height above its top edge and centred across it. An offset of -1 gives -15 degrees.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 6 (rotate up): sets each page's transform from its offset to the screen centre.
 */
public class RotateUpEffect extends PageEffect {
	public RotateUpEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// Pages swing on an arc about a point above them.
		t.rotation = o * 15;
		t.pivotX = page.getMeasuredWidth() / 2f;
		t.pivotY = -page.getMeasuredHeight();
	}
}
