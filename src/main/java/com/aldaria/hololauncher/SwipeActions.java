/*
 * Reads a dock item's swipe actions from a private preferences file. Keys are the item id plus
 * "_up" or "_down", with a further "_intent" for the intent. Every getter returns null when
 * nothing is stored.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The swipe-up and swipe-down actions of dock items, by item id: an action value of the gesture
 * lists, and for APP and SHORTCUT the intent (as a URI) to start.
 */
public class SwipeActions {
	private final SharedPreferences prefs;

	SwipeActions(Context context) {
		prefs = context.getSharedPreferences("swipe_actions", Context.MODE_PRIVATE);
	}

	public final String getUpAction(long id) {
		return prefs.getString(id + "_up", null);
	}

	public final String getDownAction(long id) {
		return prefs.getString(id + "_down", null);
	}

	/**
	 * E.g. id 7 with up gives the key "7_up_intent".
	 */
	final String getIntent(long id, boolean up) {
		return prefs.getString(id + (up ? "_up" : "_down") + "_intent", null);
	}

	public final void remove(long id) {
		// Removes all four keys of the id in one edit, which is saved in the background.
		prefs.edit().remove(id + "_up").remove(id + "_down").remove(id + "_up_intent").remove(id + "_down_intent")
				.apply();
	}
}
