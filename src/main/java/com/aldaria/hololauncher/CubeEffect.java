/*
 * For offset o, shifts the page by o times half its width, squeezes it to 1 - |o| and fades it to
 * 1 - |o|/2; at o = 0.5 that gives scale 0.5 and alpha 0.75.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Page effect 1 (cube): sets each page's transform from its offset to the screen centre.
 */
public class CubeEffect extends PageEffect {
	public CubeEffect(PagedView view) {
		super(view);
	}

	@Override
	protected void transform(PageTransform t, float o, int width, View page) {
		// The page shrinks towards its edge nearer the screen centre, which stays put.
		t.translationX = o * width / 2;
		t.scaleX = 1 - Math.abs(o);
		t.alpha = 1 - Math.abs(o) / 2;
	}
}
