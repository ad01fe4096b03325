/*
 * Groups stateless helpers for the app lists, the tabs and the icon views: package and component
 * matching, the overview transition's linear interpolation, and decoding picked background images
 * at a reduced size. decodeScaled reads the image twice, first for its size only and then for its
 * pixels with a power-of-two sample size.
 */
package com.aldaria.hololauncher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers of the app lists and of the icon views.
 */
public final class AppListUtils {
	private AppListUtils() {
	}

	/**
	 * True when a listed name is the package itself or a component key ("package/class") of it.
	 */
	static boolean containsName(String packageName, String[] names) {
		for (String name : names) {
			// The trailing slash keeps a package such as "com.foo" from matching the key
			// "com.foobar/.Main".
			if (name.equals(packageName) || name.startsWith(packageName + "/")) {
				return true;
			}
		}
		return false;
	}

	/** Index of the app with the same component, or -1. */
	static int findIndex(ArrayList list, AppInfo app) {
		for (int i = 0; i < list.size(); i++) {
			// Only the component is compared; a changed title, icon or launch count still finds
			// the same entry.
			if (((AppInfo) list.get(i)).componentName.equals(app.componentName)) {
				return i;
			}
		}
		return -1;
	}

	static boolean supportsViewAlpha() {
		// View.setAlpha exists from Honeycomb (API 11) on, which is what setViewAlpha calls.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	static void setViewAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/** The value between from and to after elapsed ms of the overview transition. */
	static float interpolate(long elapsed, float from, float to) {
		// The progress is clamped at 1, so after ANIMATION_TIME the value stays at to; halfway
		// through, going from 0 to 1 gives 0.5.
		return from + (to - from) * Math.min(1f, elapsed / (float) Workspace.ANIMATION_TIME);
	}

	/** Space between the top of an app's cell and its icon. */
	static Rect getIconPadding(Context context, ComponentName component) {
		return new Rect(0, context.getResources().getDimensionPixelSize(R.dimen.app_icon_padding_top), 0, 0);
	}

	/**
	 * A touch on an icon starts a new tap, so the desktop does not take it as the first half of
	 * a double tap.
	 */
	static void suppressDoubleTap(Context context) {
		((LauncherApplication) context.getApplicationContext()).suppressDoubleTap = true;
	}

	/**
	 * The picked folder background, scaled down to at most 256 px a side; null when the image
	 * cannot be read.
	 */
	public static Bitmap decodeFolderBackground(Context context, Uri uri) {
		return decodeScaled(context, uri, 256);
	}

	/**
	 * The picked dock background, scaled down to at most the screen's longer side; null when the
	 * image cannot be read.
	 */
	public static Bitmap decodeDockBackground(Context context, Uri uri) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The longer screen side is the limit, so the image is not cut down in either orientation.
		return decodeScaled(context, uri, Math.max(metrics.widthPixels, metrics.heightPixels));
	}

	private static Bitmap decodeScaled(Context context, Uri uri, int maxSize) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
			// allocated.
			options.inJustDecodeBounds = true;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side fits: a 1000 px image with maxSize 256
			// gives 500 at 2 and stops at 4 with 250.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			// The stream is opened a second time because the bounds pass has read the first one.
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
