/*
 * Binds ColorClickListener to the drawer background colour, passing the
 * default_drawer_background_color resource.
 */
package com.aldaria.hololauncher;

class DrawerBackgroundColorClickListener extends ColorClickListener {
	DrawerBackgroundColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_drawer_background_color);
	}
}
