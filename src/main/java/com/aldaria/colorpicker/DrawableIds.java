/*
 * Names the two frame drawables ColorButton uses, one for its normal look and one for its pressed
 * look, as resource ids.
 */
package com.aldaria.colorpicker;

import com.aldaria.hololauncher.R;

/**
 * The frames ColorButton draws over its colour: their padding leaves the colour visible.
 */
public final class DrawableIds {
	public static final int normal = R.drawable.color_button_normal;
	public static final int pressed = R.drawable.color_button_pressed;
}
