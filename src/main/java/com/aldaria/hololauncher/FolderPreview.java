/*
 * Owns a scale factor between 1 and 1.3 and animates it over 100 ms, invalidating the icon and the
 * CellLayout on every frame so that draw repaints the circle at its new radius.
 * animateToAcceptState grows the circle and keeps it shown. animateToNaturalState shrinks it and
 * asks the layout to hide it at the end, while cancel stops either animation and hides it at once.
 * setCell and setCellLayout must be called before draw, which needs the layout.
 */
package com.aldaria.hololauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The ring drawn by a CellLayout around a cell that would take a drop into a folder: it grows
 * when the cell is ready to accept and shrinks away again. sPreviewSize and sPreviewPadding are
 * the size of a folder icon's preview and its inner padding.
 */
public class FolderPreview {
	private static final int DURATION = 100;
	private static final float ACCEPT_SCALE = 1.3f;
	/**
	 * Shared by all previews and read from resources once, by the first constructor; -1 marks them
	 * as not yet loaded.
	 */
	static int sPreviewSize = -1;
	static int sPreviewPadding = -1;

	private final FolderIcon icon;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF cellRect = new RectF();
	private CellLayout layout;
	private int cellX, cellY;
	private float scale = 1f;
	private ValueAnimator animator;

	FolderPreview(Launcher launcher, FolderIcon icon) {
		this.icon = icon;
		Resources res = launcher.getResources();
		if (sPreviewSize < 0) {
			sPreviewSize = res.getDimensionPixelSize(R.dimen.folder_preview_size);
			sPreviewPadding = res.getDimensionPixelSize(R.dimen.folder_preview_padding);
		}
		int color = res.getColor(R.color.holo_blue_light);
		fillPaint.setColor(color);
		// The fill is the ring colour at alpha 64 of 255, about a quarter opaque, and the ring is
		// a solid stroke.
		fillPaint.setAlpha(64);
		ringPaint.setColor(color);
		ringPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 2 dp, so at density 1.5 it is 3 px wide.
		ringPaint.setStrokeWidth(2 * res.getDisplayMetrics().density);
	}

	final void setCell(int x, int y) {
		cellX = x;
		cellY = y;
	}

	final void setCellLayout(CellLayout layout) {
		this.layout = layout;
	}

	final void animateToAcceptState() {
		animateTo(ACCEPT_SCALE, false);
	}

	final void animateToNaturalState() {
		animateTo(1f, true);
	}

	final void cancel() {
		if (animator != null) {
			animator.cancel();
		}
		if (layout != null) {
			layout.hideFolderAccept(this);
		}
	}

	private void animateTo(final float target, final boolean hideAtEnd) {
		// Cancelling the running animation first keeps two animators from writing scale at the
		// same time.
		if (animator != null) {
			animator.cancel();
		}
		// Starting from the current scale avoids a jump: if growth stops at 1.15 and 1 is
		// requested, each frame sets 1.15 + (1 - 1.15) * fraction.
		final float start = scale;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scale = start + (target - start) * animation.getAnimatedFraction();
				// icon may be null, as HoverHighlightRunnable passes it; only the layout is then
				// invalidated.
				if (icon != null) {
					icon.invalidate();
				}
				if (layout != null) {
					layout.invalidate();
				}
			}
		});
		if (hideAtEnd) {
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (layout != null) {
						layout.hideFolderAccept(FolderPreview.this);
					}
				}
			});
		}
		animator.start();
	}

	/** Draws the ring over the top of the cell, in the CellLayout's coordinates. */
	final void draw(Canvas canvas) {
		layout.cellToRect(cellX, cellY, 1, 1, cellRect);
		// Example: a 96 px preview at the accept scale of 1.3 gives a radius of 62.4 px, centred
		// 48 px below the cell top.
		float radius = sPreviewSize / 2f * scale;
		// The centre stays fixed half a preview below the cell top, so only the radius changes
		// with scale.
		float cy = cellRect.top + sPreviewSize / 2f;
		canvas.drawCircle(cellRect.centerX(), cy, radius, fillPaint);
		canvas.drawCircle(cellRect.centerX(), cy, radius, ringPaint);
	}
}
