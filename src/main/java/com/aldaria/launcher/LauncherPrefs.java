package com.aldaria.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's own saved values: each app's launch count and the recent-app list (package
 * names joined by ";", newest first).
 */
public class LauncherPrefs {
	private static final String RECENT_APPS = "recent_app_list";
	private static final String LAUNCH_COUNT = "launch_count_";

	private final SharedPreferences prefs;
	public String recentApps;

	public LauncherPrefs(Context context) {
		prefs = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
		recentApps = prefs.getString(RECENT_APPS, "");
	}

	public int getLaunchCount(String packageName, int def) {
		return prefs.getInt(LAUNCH_COUNT + packageName, def);
	}

	public void setLaunchCount(String packageName, int count) {
		prefs.edit().putInt(LAUNCH_COUNT + packageName, count).apply();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
