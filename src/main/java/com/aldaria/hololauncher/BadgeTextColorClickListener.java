/*
 * A ColorClickListener whose default is the badge text colour resource.
 */
package com.aldaria.hololauncher;

class BadgeTextColorClickListener extends ColorClickListener {
	BadgeTextColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_badge_text_color);
	}
}
