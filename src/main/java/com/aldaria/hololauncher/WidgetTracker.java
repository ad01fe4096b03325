package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps per-widget state (when settings.trackWidgets is on) in its own preferences, one entry per
 * widget id; a deleted widget is forgotten.
 */
public class WidgetTracker {
	private final SharedPreferences prefs;

	WidgetTracker(Context context) {
		prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
	}

	public final void forgetWidget(int appWidgetId) {
		prefs.edit().remove(String.valueOf(appWidgetId)).apply();
	}
}
