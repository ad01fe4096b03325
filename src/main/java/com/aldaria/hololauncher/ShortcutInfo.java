/*
 * Holds an icon's title, launch intent and icon, and writes them into the title, intent and icon
 * columns on top of the base item's values.
 */
package com.aldaria.hololauncher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * An icon on the desktop, the dock or in a folder: an app (itemType 0) or another shortcut (1).
 */
public class ShortcutInfo extends ItemInfo {
	public CharSequence title;
	public Intent intent;
	private Bitmap icon;

	public ShortcutInfo() {
		itemType = 1;
	}

	/**
	 * Copies the app's intent, so changing this one leaves the app's alone; the bitmap itself is
	 * shared.
	 */
	public ShortcutInfo(AppInfo app) {
		itemType = 0;
		title = app.title;
		intent = new Intent(app.intent);
		icon = app.iconBitmap;
	}

	/** The stored icon, or the app's icon from the repository when none is stored. */
	public Bitmap getIcon(AppRepository repository) {
		if (icon == null) {
			// Fetched once and kept; later calls return the same bitmap.
			icon = repository.getIcon(intent);
		}
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title", title == null ? null : title.toString());
		values.put("intent", intent == null ? null : intent.toUri(0));
		// With no icon, the icon column is left out of the values.
		if (icon != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The quality argument has no effect on PNG, which is lossless.
			icon.compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("icon", out.toByteArray());
		}
	}
}
