/*
 * A single callback through which HueView passes each new hue.
 */
package com.aldaria.colorpicker;

/**
 * Told by HueView when the user drags the hue (0..360).
 */
public interface HueListener {
	void onHueChanged(float hue);
}
