package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The launcher's state for this process: plus status, the free version's state and its saved
 * values.
 */
public class LauncherState {
	private static final LauncherState instance = new LauncherState();

	/** Set by each screen's licence check. */
	public boolean isPlus;
	public final FreeVersion freeVersion = new FreeVersion();
	public final Prefs prefs = new Prefs();

	public static LauncherState getInstance() {
		return instance;
	}

	/**
	 * Starts the given screen from the activity; with freeOnly, only for the free version.
	 */
	public void showActivity(Activity activity, Class screen, boolean freeOnly) {
		if (freeOnly && isPlus)
			return;
		activity.startActivity(new Intent(activity, screen));
	}

	/** The free version: its promotions and their saved values. */
	public class FreeVersion {
		/** The app the last promotion offered; null when none. */
		public Object lastSelection;

		/** Readies the free version for the activity: binds the saved values to the app. */
		public void setup(Activity activity) {
			prefs.store = activity.getApplicationContext().getSharedPreferences("launcher_state", Context.MODE_PRIVATE);
		}
	}

	/** Values saved for the free version (bound by FreeVersion.setup). */
	public static class Prefs {
		private static final String LAST_SHUFFLE_TIME = "last_shuffle_time";

		SharedPreferences store;

		public long getLastShuffleTime() {
			return store.getLong(LAST_SHUFFLE_TIME, 0);
		}

		public void setLastShuffleTime(long time) {
			store.edit().putLong(LAST_SHUFFLE_TIME, time).apply();
		}
	}
}
