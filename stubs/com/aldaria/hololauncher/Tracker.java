package com.aldaria.hololauncher;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which this build does not have: a page view is only
 * written to the log.
 */
public class Tracker {
	private static Tracker instance;

	public static synchronized Tracker getInstance(Context context) {
		if (instance == null) {
			instance = new Tracker();
		}
		return instance;
	}

	public void trackPageView(String page) {
		Log.i("Tracker", "page view " + page);
	}
}
