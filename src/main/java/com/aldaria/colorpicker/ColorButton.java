/*
 * A button that paints a solid color swatch behind its label and frames it with one of two
 * drawables, using the pressed one while the button is pressed. onSizeChanged sizes both drawables
 * to the whole view and takes the swatch rectangle from the normal drawable's padding. onDraw then
 * layers swatch, frame and text. setColor stores the color and switches the text between black and
 * white for contrast.
 */
package com.aldaria.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ColorButton extends Button {
	
	float[] hsv = new float[3];
	
	private Rect bounds = new Rect();
	private Rect innerBounds = new Rect();
	private Rect padding = new Rect();
	private int color = Color.RED;
	
	Drawable normalDrawable;
	Drawable pressedDrawable;
	
	private Paint paint = new Paint();
	
	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalDrawable = context.getResources().getDrawable(DrawableIds.normal);
		
		pressedDrawable = context.getResources().getDrawable(DrawableIds.pressed);
		// The frames are drawn by hand in onDraw, so the button's own background is cleared.
		setBackgroundDrawable(null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Order matters: the swatch goes first, the frame over its edges, then super.onDraw puts
		// the text on top.
		paint.setColor(color);
		canvas.drawRect(innerBounds, paint);
		
		if(isPressed())
			pressedDrawable.draw(canvas);
		else
			normalDrawable.draw(canvas);
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		bounds.left = getPaddingLeft();
		bounds.right = w - getPaddingRight();
		bounds.top = getPaddingTop();
		bounds.bottom = h - getPaddingBottom();
		
		// The frame drawables cover the whole view, from 0 to w across and 0 to h down.
		bounds.left = 0;
		bounds.right = w;
		bounds.top = 0;
		bounds.bottom = h;
		
		normalDrawable.setBounds(bounds);
		pressedDrawable.setBounds(bounds);
		
		normalDrawable.getPadding(padding);
		
		// Only the normal drawable's padding is used, so the swatch keeps the same inset when
		// pressed.
		innerBounds.left = padding.left;
		innerBounds.right = w - padding.right;
		innerBounds.top = padding.top;
		innerBounds.bottom = h - padding.bottom;
	}
	
	public final void setColor(int color) {
		this.color = color;
		
		// Pick a text color that stays readable on the chosen background
		Color.colorToHSV(this.color, hsv);
		// hsv[2] is brightness in 0..1. Red (1.0) gets black text, while 0xFF000040 (about 0.25)
		// gets white.
		if(hsv[2] >= 0.5f)
			setTextColor(Color.BLACK);
		else
			setTextColor(Color.WHITE);
		
		invalidate();
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}
}
