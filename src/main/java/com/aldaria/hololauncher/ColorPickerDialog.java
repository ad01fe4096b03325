/*
 * Shows a hue strip and a saturation/value square whose edits update one HSV triple, and the OK
 * button previews the colour built from it. Pressing OK writes that colour to the default shared
 * preferences. A hue change is also pushed into the square, so the square always draws the current
 * hue. The alpha is read once in the constructor and is put back into every colour built from the
 * triple.
 */
package com.aldaria.hololauncher;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.aldaria.colorpicker.ColorButton;
import com.aldaria.colorpicker.HueListener;
import com.aldaria.colorpicker.HueView;
import com.aldaria.colorpicker.SaturationValueListener;
import com.aldaria.colorpicker.SaturationValueView;

/**
 * Picks the colour stored as an int under key: it opens with the stored colour (or the default),
 * OK stores the new one, Cancel (which shows the old colour) stores nothing. The alpha of the
 * old colour is kept.
 */
class ColorPickerDialog extends Dialog implements HueListener, SaturationValueListener, View.OnClickListener {
	private final SharedPreferences prefs;
	private final String key;
	/**
	 * Kept apart because HSV has no alpha; e.g. a stored 0x80FF0000 gives alpha 128, and every
	 * colour getColor builds keeps 128.
	 */
	private final int alpha;
	/**
	 * Hue in degrees at index 0, saturation and value at 1 and 2; the listeners write into it and
	 * getColor reads it.
	 */
	private final float[] hsv = new float[3];
	private final SaturationValueView saturationValue;
	private final ColorButton okButton;

	ColorPickerDialog(Context context, String key, CharSequence title, int defaultColor) {
		super(context);
		this.key = key;
		setTitle(title);
		setContentView(R.layout.color_picker);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With no stored value, defaultColor is both the colour shown and the source of the kept
		// alpha.
		int color = prefs.getInt(key, defaultColor);
		alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);

		HueView hue = (HueView) findViewById(R.id.hue);
		hue.setHue(hsv[0]);
		hue.setListener(this);
		saturationValue = (SaturationValueView) findViewById(R.id.saturation_value);
		saturationValue.setHue(hsv[0]);
		saturationValue.setSaturationValue(hsv[1], hsv[2]);
		saturationValue.setListener(this);
		ColorButton cancel = (ColorButton) findViewById(R.id.cancel);
		// Cancel keeps showing the starting colour; OK starts equal to it and then follows every
		// edit.
		cancel.setColor(color);
		cancel.setOnClickListener(this);
		okButton = (ColorButton) findViewById(R.id.ok);
		okButton.setColor(color);
		okButton.setOnClickListener(this);
	}

	int getColor() {
		return Color.HSVToColor(alpha, hsv);
	}

	@Override
	public void onHueChanged(float hue) {
		hsv[0] = hue;
		saturationValue.setHue(hue);
		okButton.setColor(getColor());
	}

	@Override
	public void onSaturationValueChanged(float saturation, float value) {
		hsv[1] = saturation;
		hsv[2] = value;
		okButton.setColor(getColor());
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// commit writes synchronously; a click on any other button only closes the dialog and
			// stores nothing.
			prefs.edit().putInt(key, getColor()).commit();
		}
		dismiss();
	}
}
