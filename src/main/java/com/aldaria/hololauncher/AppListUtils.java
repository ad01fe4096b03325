package com.aldaria.hololauncher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

/**
 * Static helpers of the app lists and of the icon views.
 */
public final class AppListUtils {
	/** Length of the overview transition in ms (Workspace's ANIMATION_TIME). */
	private static final float OVERVIEW_TIME = 400f;

	private AppListUtils() {
	}

	/**
	 * True when a listed name is the package itself or a component key ("package/class") of it.
	 */
	static boolean containsName(String packageName, String[] names) {
		for (String name : names) {
			if (name.equals(packageName) || name.startsWith(packageName + "/")) {
				return true;
			}
		}
		return false;
	}

	/** Index of the app with the same component, or -1. */
	static int findIndex(ArrayList list, AppInfo app) {
		for (int i = 0; i < list.size(); i++) {
			if (((AppInfo) list.get(i)).componentName.equals(app.componentName)) {
				return i;
			}
		}
		return -1;
	}

	static boolean supportsViewAlpha() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	static void setViewAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/** The value between from and to after elapsed ms of the overview transition. */
	static float interpolate(long elapsed, float from, float to) {
		return from + (to - from) * Math.min(1f, elapsed / OVERVIEW_TIME);
	}

	/** Space between the top of an app's cell and its icon. */
	static Rect getIconPadding(Context context, ComponentName component) {
		return new Rect(0, context.getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top), 0, 0);
	}

	/**
	 * A touch on an icon starts a new tap, so the desktop does not take it as the first half of
	 * a double tap.
	 */
	static void preload(Context context) {
		((LauncherApplication) context.getApplicationContext()).suppressDoubleTap = true;
	}
}
