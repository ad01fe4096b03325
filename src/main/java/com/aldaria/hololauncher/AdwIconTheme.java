/*
 * An IconTheme whose only change is the resource array it reads its icon names from.
 */
package com.aldaria.hololauncher;

import android.content.Context;

import java.util.ArrayList;

/**
 * An ADW theme: its icons are the string array "icon_pack" of its resources.
 */
class AdwIconTheme extends IconTheme {
	AdwIconTheme(Context context, String packageName) {
		super(context, packageName);
	}

	@Override
	void readIconNames(ArrayList<String> names) {
		readArray("icon_pack", names);
	}
}
