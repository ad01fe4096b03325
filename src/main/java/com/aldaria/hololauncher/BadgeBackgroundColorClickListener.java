/*
 * A ColorClickListener whose default is the badge background colour resource.
 */
package com.aldaria.hololauncher;

class BadgeBackgroundColorClickListener extends ColorClickListener {
	BadgeBackgroundColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_badge_background_color);
	}
}
