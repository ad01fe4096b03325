/*
 * A saturation/value square for one hue, where saturation grows left to right and value falls top
 * to bottom, with a ring marking the current pair. Each draw multiplies a horizontal white-to-hue
 * gradient by a vertical white-to-black one. The top-left is therefore white, the top-right the
 * pure hue and the bottom edge black. Touches are clamped to the square, converted to saturation
 * and value in 0..1, reported to the listener and redrawn. setHue and setSaturationValue only
 * update state and redraw.
 */
package com.aldaria.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SaturationValueView extends View {
	private int inset = 8;
	private float saturation;
	private float value;
	/**
	 * Scratch HSV for the pure hue. Only index 0 ever changes; saturation and value stay 1, so
	 * HSVToColor yields the fully bright, fully saturated hue.
	 */
	private float[] hsv = new float[] { 0, 1, 1 };
	private SaturationValueListener listener;
	private Paint indicatorPaint;
	private Paint gradientPaint;
	private Shader valueShader;
	private Paint backgroundPaint;
	
	public SaturationValueView(Context context) {
		super(context);
		configureLayer();
	}

	public SaturationValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureLayer();
	}

	public SaturationValueView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		configureLayer();
	}

	// ComposeShader is not supported by hardware acceleration on older devices
	private void configureLayer() {
		// setLayerType exists only from API 11, so the version check keeps the call off older
		// releases.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(backgroundPaint == null) {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(0xFF6E6E6E);
		}
		
		canvas.drawRect(inset, inset,
				getMeasuredWidth() - inset, getMeasuredHeight() - inset,
				backgroundPaint);
		
		if(gradientPaint == null) {
			gradientPaint = new Paint();
			// The value gradient depends only on the height, so it is built once. The saturation
			// gradient below is rebuilt on every draw because the hue can change.
			valueShader = new LinearGradient(inset + 1, inset + 1,
											 inset + 1, getMeasuredHeight() - (inset + 1),
											 Color.WHITE, Color.BLACK,
											 Shader.TileMode.CLAMP);
		}
		
		int hueColor = Color.HSVToColor(hsv);
		
		Shader saturationShader = new LinearGradient(inset + 1, inset + 1,
				getMeasuredWidth() - (inset + 1), inset + 1,
				Color.WHITE,
				hueColor, 
				Shader.TileMode.CLAMP);
		// MULTIPLY scales each hue-gradient pixel by the gray level, so halfway down the top-right
		// hue shows at about half brightness.
		Shader gradientShader = new ComposeShader(saturationShader, valueShader, PorterDuff.Mode.MULTIPLY);
		
		gradientPaint.setShader(gradientShader);
		canvas.drawRect(inset + 1, inset + 1,
				getMeasuredWidth() - (inset + 1), getMeasuredHeight() - (inset + 1),
				gradientPaint);
		
		if(indicatorPaint == null) {
			indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			indicatorPaint.setStyle(Paint.Style.STROKE);
			indicatorPaint.setStrokeWidth(2);
		}
		
		// Saturation 0..1 maps left to right across the inner track, and value is flipped so that
		// 1 sits at the top. With width and height 200 and inset 8, saturation 0.5 and value 0.25
		// give x = 100 and y = 0.75 * 182 + 9 = 145.5.
		final float x = saturation * (getMeasuredWidth() - (inset + 1) * 2f) + inset + 1f;
		final float y = (1f - value) * (getMeasuredHeight() - (inset + 1) * 2f) + inset + 1f;
		
		indicatorPaint.setColor(Color.WHITE);
		// An outer white ring of radius inset and an inner black ring two pixels smaller keep the
		// marker visible on light and dark areas.
		canvas.drawOval(new RectF(x - inset, y - inset,
								  x + inset, y + inset),
				indicatorPaint);
		indicatorPaint.setColor(Color.BLACK);
		canvas.drawOval(new RectF(x - (inset - 2), y - (inset - 2),
				  x + (inset - 2), y + (inset - 2)),
				indicatorPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			consume = true;
			
			float y = event.getY();
			
			if(y < inset + 1)
				y = inset + 1;
			if(y > getMeasuredHeight() - (inset + 1))
				y = getMeasuredHeight() - (inset + 1);
			
			float x = event.getX();
			
			if(x < inset + 1)
				x = inset + 1;
			if(x >	getMeasuredWidth() - (inset + 1))
				x = getMeasuredWidth() - (inset + 1);
			
			// Inverse of the drawing mapping. With the clamps above, both results stay in 0..1: y
			// = 9 gives value 1 and y = 191 gives 0.
			saturation = (x - (inset + 1)) / (getMeasuredWidth() - (inset + 1) * 2f);
			value = 1 - (y - (inset + 1)) / (getMeasuredHeight() - (inset + 1) * 2f); 
			
			if(listener != null) {
				listener.onSaturationValueChanged(saturation, value);
			}
			
			invalidate();
			break;
		}
		
		return consume;
	}

	public final void setHue(float hue) {
		hsv[0] = hue;
		invalidate();
	}

	public final void setListener(SaturationValueListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike a touch, this does not notify the listener.
	 */
	public final void setSaturationValue(float saturation, float value) {
		this.saturation = saturation;
		this.value = value;		
		invalidate();
	}
	
	public final void setInset(int inset) {
		this.inset = inset;
	}
}
