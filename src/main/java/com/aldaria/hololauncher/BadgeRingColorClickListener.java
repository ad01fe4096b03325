/*
 * A ColorClickListener whose default is the badge ring colour resource.
 */
package com.aldaria.hololauncher;

class BadgeRingColorClickListener extends ColorClickListener {
	BadgeRingColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_badge_ring_color);
	}
}
