/*
 * Binds ColorClickListener to the drawer tab colour, passing the default_label_color resource.
 */
package com.aldaria.hololauncher;

class DrawerTabColorClickListener extends ColorClickListener {
	DrawerTabColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_label_color);
	}
}
