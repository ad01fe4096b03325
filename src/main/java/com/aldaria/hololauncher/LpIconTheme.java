/*
 * Reads LauncherPro icon packs exactly as ADW ones, adding no behaviour of its own to
 * AdwIconTheme.
 */
package com.aldaria.hololauncher;

import android.content.Context;

/**
 * A LauncherPro theme: it declares its icons in the same string array "icon_pack" as an ADW one.
 */
class LpIconTheme extends AdwIconTheme {
	LpIconTheme(Context context, String packageName) {
		super(context, packageName);
	}
}
