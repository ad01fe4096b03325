/*
 * Holds where one icon of a folder icon's preview goes; the constructor sets the offset, scale and
 * overlay alpha, but not drawable.
 */
package com.aldaria.hololauncher;

import android.graphics.drawable.Drawable;

/**
 * Where one icon of a folder icon's preview is drawn: offset, scale and the darkening overlay's
 * alpha (-1 none).
 */
public class PreviewItem {
	public float transX;
	public float transY;
	public float scale;
	public int overlayAlpha;
	public Drawable drawable;

	PreviewItem(FolderIcon icon, float transX, float transY, float scale, int overlayAlpha) {
		this.transX = transX;
		this.transY = transY;
		this.scale = scale;
		this.overlayAlpha = overlayAlpha;
	}
}
