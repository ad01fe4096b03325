/*
 * DragController makes one per drag, shows it in the drag layer at the touch point and calls move
 * on every finger move; move only sets translation, so the layout position never changes. It is
 * removed by DragController.endDrag or, while a DragLayer animation owns it, when that animation
 * ends. The view measures to the bitmap's size and draws the bitmap at its origin with an optional
 * paint.
 */
package com.aldaria.hololauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The image that follows the finger during a drag: a copy of the drag bitmap, placed in the drag
 * layer so that the touch point stays at (registrationX, registrationY) of the image.
 */
public class DragView extends View {
	private final Bitmap bitmap;
	/**
	 * The touch point inside the bitmap, in bitmap pixels.
	 */
	private final int registrationX, registrationY;
	/**
	 * The part of the bitmap that stands for the item; with none given, the whole bitmap.
	 */
	private final Rect dragRegion;
	private final Point dragVisualizeOffset;
	private Paint paint;
	/**
	 * Set by the first onDraw, so hasDrawn tells whether the view has been drawn yet.
	 */
	private boolean drawn;
	/** Set while a DragLayer animation owns this view; it then removes the view itself. */
	boolean animating;

	DragView(Launcher launcher, Bitmap b, int registrationX, int registrationY, Rect dragRegion,
			Point dragVisualizeOffset) {
		super(launcher);
		// The caller recycles b as soon as the drag has started.
		bitmap = b.copy(Bitmap.Config.ARGB_8888, false);
		this.registrationX = registrationX;
		this.registrationY = registrationY;
		this.dragRegion = dragRegion != null ? dragRegion : new Rect(0, 0, b.getWidth(), b.getHeight());
		this.dragVisualizeOffset = dragVisualizeOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is always the bitmap's, whatever the parent asks.
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawn = true;
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	public final boolean hasDrawn() {
		return drawn;
	}

	/** A paint with a colour filter tints the image (over the delete target); null clears it. */
	public final void setPaint(Paint paint) {
		this.paint = paint;
		invalidate();
	}

	public final Rect getDragRegion() {
		return dragRegion;
	}

	public final Point getDragVisualizeOffset() {
		return dragVisualizeOffset;
	}

	/** Adds the view to the drag layer with the touch point at (touchX, touchY). */
	final void show(DragLayer dragLayer, int touchX, int touchY) {
		dragLayer.addView(this, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		// Measured at once, so getMeasuredWidth/Height hold before the first layout pass, as
		// DragLayer's animations need.
		measure(MeasureSpec.makeMeasureSpec(bitmap.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(bitmap.getHeight(), MeasureSpec.EXACTLY));
		move(touchX, touchY);
	}

	final void move(int touchX, int touchY) {
		// E.g. touch (300, 500), registration (40, 60) and left/top 0 give translation (260, 440),
		// the bitmap's top left.
		setTranslationX(touchX - registrationX - getLeft());
		setTranslationY(touchY - registrationY - getTop());
	}

	final void remove() {
		// Does nothing once the view has no parent, so both endDrag and an animation's end may
		// call it; the parent is taken to be a DragLayer.
		if (getParent() != null) {
			((DragLayer) getParent()).removeView(this);
		}
	}
}
