/*
 * A vertical hue strip: a gray frame, a top-to-bottom gradient of red, yellow, green, cyan, blue,
 * magenta and red inside it, and a two-tone bar marking the current hue. Touches map the y
 * position to a hue in 0..360, store it, report it to the listener and redraw. setHue moves the
 * bar without notifying. Paints and the shader are created on the first draw.
 */
package com.aldaria.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HueView extends View {
	private HueListener listener;
	private int inset = 8;
	private float hue;
	private Paint indicatorPaint;
	private Paint gradientPaint;
	private Shader gradientShader;
	private Paint backgroundPaint;
	
	
	public HueView(Context context) {
		super(context);
	}

	public HueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(backgroundPaint == null) {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(0xFF6E6E6E);
		}
		
		canvas.drawRect(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset, backgroundPaint);
		
		if(gradientPaint == null) {
			int colors[] = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };
			gradientPaint = new Paint();
			gradientShader = new LinearGradient(inset + 1, inset + 1,
					inset + 1, getMeasuredHeight() - inset - 1,
					colors, null, Shader.TileMode.CLAMP);
		}
		gradientPaint.setShader(gradientShader);
		canvas.drawRect(inset + 1, inset + 1,
				getMeasuredWidth() - inset - 1, getMeasuredHeight() - inset - 1,
				gradientPaint);
		
		if(indicatorPaint == null) {
			indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			indicatorPaint.setStyle(Paint.Style.STROKE);
			indicatorPaint.setStrokeWidth(2);
		}
		
		// Maps hue 0..360 onto the track from inset+1 to height-inset-1. With height 200 and inset
		// 8 the track is 182 pixels, so hue 180 lands at 91 + 9 = 100.
		final int pos = (int)(hue * (getMeasuredHeight() - (inset + 1) * 2f) / 360f) + inset + 1;
		
		indicatorPaint.setColor(Color.WHITE);		
		// White outer and black inner outlines keep the bar visible over any hue.
		canvas.drawRect(new Rect(7, pos - 6, getMeasuredWidth() - 7, pos + 6), indicatorPaint);
		indicatorPaint.setColor(Color.BLACK);
		canvas.drawRect(new Rect(9, pos - 4, getMeasuredWidth() - 9, pos + 4), indicatorPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			// Consuming ACTION_DOWN lets the view receive the later MOVE and UP events. Other
			// actions return false.
			consume = true;
			
			float y = event.getY();
			
			// Clamping keeps the hue in 0..360: with inset 8, any y at or above 9 gives 0, and the
			// bottom track edge gives 360.
			if(y < inset + 1)
				y = inset + 1;
			if(y > getMeasuredHeight() - inset - 1)
				y = getMeasuredHeight() - inset - 1;
			
			// Inverse of the drawing formula: y = 100 at height 200 gives (100 - 9) * 360 / 182 =
			// 180.
			hue = (y - inset - 1) * 360f / (getMeasuredHeight() - (inset + 1) * 2f);
			
			if(listener != null) {
				listener.onHueChanged(hue);
			}
			
			invalidate();
			
			break;
		}
		
		return consume;
	}
	
	public final void setListener(HueListener listener) {
		this.listener = listener;
	}

	public final void setHue(float hue) {
		this.hue = hue;
		invalidate();
	}
	
	/**
	 * No redraw is requested here; the new inset shows at the next invalidate.
	 */
	public final void setInset(int inset) {
		this.inset = inset;
	}
}
