/*
 * Bundles an activity's component, title, icon and flags, and builds its launch intent once in the
 * constructor. The component also gives the package name and the flattened key other lists store,
 * and makeShortcut wraps the app in a ShortcutInfo.
 */
package com.aldaria.hololauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A launchable activity of an installed app, as the app drawer lists it.
 */
public class AppInfo extends AppItemInfo {
	public CharSequence title;
	public ComponentName componentName;
	/** The launch intent. */
	public Intent intent;
	public Bitmap iconBitmap;
	/** 0x1: an app the user installed, not a system app. */
	public int flags;
	public int launchCount;

	AppInfo(ComponentName componentName, CharSequence title, Bitmap icon, int flags) {
		this.componentName = componentName;
		this.title = title;
		this.iconBitmap = icon;
		this.flags = flags;
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		// The app starts in its own task, which is reset when brought forward, rather than on top
		// of the caller's task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	public String getPackageName() {
		return componentName.getPackageName();
	}

	/** The key under which the hidden-app list and the custom tabs store this app. */
	public String getComponentKey() {
		return componentName.flattenToString();
	}

	public ShortcutInfo makeShortcut() {
		return new ShortcutInfo(this);
	}
}
