package com.android.launcher3;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * Colours a screen with the app's theme.
 */
public class ThemeUtils {
	/** Tints the activity's action bar and status bar with the accent colour. */
	public static void applyAccentColor(Activity activity, int color) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null)
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
		activity.getWindow().setStatusBarColor(color);
	}
}
