/*
 * A LinearLayout that keeps an image view's drawable and a HolographicHelper in step with the
 * layout's own pressed state. The image view comes from an id in a styled attribute, looked up at
 * first draw, or is set directly. Each draw asks the helper to generate pressed states for it, and
 * drawableStateChanged pushes the layout's state into the image's StateListDrawable.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HolographicLinearLayout extends LinearLayout {

	private ImageView backgroundView;

	private int backgroundViewId;
	private final HolographicHelper holoHelper;

	public HolographicLinearLayout(Context context) {
		this(context, null);
	}

	public HolographicLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HolographicLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.holographicLinearLayout,
				defStyle, 0);

		// Index 0 holds the id of the background image view; it is NO_ID when unset.
		backgroundViewId = a.getResourceId(0, View.NO_ID);
		a.recycle();

		// LinearLayout without a background skips onDraw, which holds the lookup and state
		// generation.
		setWillNotDraw(false);

		holoHelper = new HolographicHelper(context);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (backgroundView != null) {
			Drawable bg = backgroundView.getDrawable();
			// Only a StateListDrawable gets the layout's state; other drawables are left
			// untouched.
			if (bg instanceof StateListDrawable) {
				((StateListDrawable) bg).setState(getDrawableState());
			}
		}
	}

	public final void setBackgroundImage(ImageView imageView) {
		// Null is ignored and the previous view is kept; the helper then invalidates pressed
		// states for the new view.
		if (imageView != null) {
			backgroundView = imageView;
			refreshHelper();
		}
	}

	final void refreshHelper() {
		holoHelper.invalidatePressedStates(backgroundView);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Look up the image view lazily from backgroundViewId
		if (backgroundView == null) {
			// If the id is unset or not found, the field stays null and the lookup repeats on
			// every draw.
			backgroundView = (ImageView) findViewById(backgroundViewId);
		}
		holoHelper.generatePressedStates(backgroundView);
	}
}
