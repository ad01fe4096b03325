/*
 * Drawable around one bitmap that stretches it to whatever bounds it is given, using a filtering
 * Paint that carries alpha and the colour filter. A null bitmap draws nothing and reports a size
 * of 0 by 0.
 */
package com.aldaria.hololauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to the bounds; its intrinsic size is the bitmap's.
 */
public class FastBitmapDrawable extends Drawable {
	private final Bitmap bitmap;
	/**
	 * FILTER_BITMAP_FLAG smooths the bitmap when its size differs from the bounds; setFilterBitmap
	 * can switch this off.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public FastBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			// A null source rect takes the whole bitmap and scales it into the bounds.
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, whether or not the bitmap has transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public void setFilterBitmap(boolean filter) {
		paint.setFilterBitmap(filter);
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the bitmap's pixel size; scaling happens only when drawing.
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
