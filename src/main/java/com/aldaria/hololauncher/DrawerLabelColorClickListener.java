/*
 * Binds ColorClickListener to the drawer label colour, passing the default_label_color resource.
 */
package com.aldaria.hololauncher;

class DrawerLabelColorClickListener extends ColorClickListener {
	DrawerLabelColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_label_color);
	}
}
