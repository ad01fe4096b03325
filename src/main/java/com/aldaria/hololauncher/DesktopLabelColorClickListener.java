/*
 * Opens the colour picker with R.color.default_label_color as its default.
 */
package com.aldaria.hololauncher;

class DesktopLabelColorClickListener extends ColorClickListener {
	DesktopLabelColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_label_color);
	}
}
