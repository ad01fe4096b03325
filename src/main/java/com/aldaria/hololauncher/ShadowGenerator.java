/*
 * Builds glow and outline effects from a bitmap's alpha mask: it blurs the mask and draws the
 * result in a colour on the canvas. Both public effects go through drawBlurred and share one pair
 * of paints. Each call changes those paints' colour, mask filter and transfer mode, so calls on
 * one instance must not overlap.
 */
package com.aldaria.hololauncher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Draws a glow or an outline around the opaque part of a bitmap, on the canvas that draws into it.
 * PADDING is the room (in px, split between both sides) a bitmap needs for it.
 */
public class ShadowGenerator {
	static final int PADDING = 12;
	private static final float GLOW_RADIUS = 6f;
	private static final float INNER_RADIUS = 2f;
	private static final float OUTLINE_RADIUS = 1.5f;

	private final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public final void applyGlow(Bitmap b, Canvas canvas, int color) {
		applyGlow(b, canvas, color, color);
	}

	/** An outer glow in glowColor and a thin inner one in innerGlowColor, over the bitmap. */
	public final void applyGlow(Bitmap b, Canvas canvas, int glowColor, int innerGlowColor) {
		Bitmap mask = b.extractAlpha();
		// OUTER keeps only the blur outside the shape, so the glow lies around the icon, not over
		// it.
		drawBlurred(mask, canvas, GLOW_RADIUS, BlurMaskFilter.Blur.OUTER, glowColor);
		// The inner blur covers all of an opaque shape: the inner glow is the mask less that blur,
		// a thin edge inside.
		Bitmap edge = mask.copy(Bitmap.Config.ALPHA_8, true);
		// DST_OUT erases the edge copy wherever the inner blur is opaque, leaving only the thin
		// rim.
		drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		drawBlurred(mask, new Canvas(edge), INNER_RADIUS, BlurMaskFilter.Blur.INNER, Color.BLACK);
		// Cleared before drawing on the real canvas, where DST_OUT would erase the icon instead.
		drawPaint.setXfermode(null);
		// Set after drawBlurred, which left black on the paint.
		drawPaint.setColor(innerGlowColor);
		canvas.drawBitmap(edge, 0, 0, drawPaint);
		// Only the two temporary bitmaps are recycled; b itself is left alone.
		edge.recycle();
		mask.recycle();
	}

	/** Replaces the bitmap with its outline in outlineColor over a faint fill of color. */
	public final void applyOutline(Bitmap b, Canvas canvas, int color, int outlineColor) {
		Bitmap mask = b.extractAlpha();
		// The canvas draws into b, so this wipes the icon before its mask is drawn back as the
		// fill.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawPaint.setColor(color);
		// Overrides the colour's own alpha: the fill shows at 48 of 255, about 19%.
		drawPaint.setAlpha(48);
		canvas.drawBitmap(mask, 0, 0, drawPaint);
		// drawBlurred sets the colour afresh, so the outline keeps outlineColor's own alpha and
		// only the fill is faint.
		drawBlurred(mask, canvas, OUTLINE_RADIUS, BlurMaskFilter.Blur.OUTER, outlineColor);
		mask.recycle();
	}

	private void drawBlurred(Bitmap mask, Canvas canvas, float radius, BlurMaskFilter.Blur style, int color) {
		blurPaint.setMaskFilter(new BlurMaskFilter(radius, style));
		int[] offset = new int[2];
		// extractAlpha with a blurring paint returns a bitmap larger than the mask and writes into
		// offset where its top-left lies relative to the mask. Drawing at that offset keeps the
		// blur centred on the shape.
		Bitmap blurred = mask.extractAlpha(blurPaint, offset);
		drawPaint.setColor(color);
		canvas.drawBitmap(blurred, offset[0], offset[1], drawPaint);
		blurred.recycle();
	}
}
