/*
 * A single callback through which SaturationValueView passes each new saturation and value pair.
 */
package com.aldaria.colorpicker;

/**
 * Told by SaturationValueView when the user drags the saturation and value (each 0..1).
 */
public interface SaturationValueListener {
	void onSaturationValueChanged(float saturation, float value);
}
