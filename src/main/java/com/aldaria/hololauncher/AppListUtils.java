package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.InputStream;

public class AppListUtils {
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
		return decodeScaled(context, uri, Math.max(metrics.widthPixels, metrics.heightPixels));
	}

	private static Bitmap decodeScaled(Context context, Uri uri, int maxSize) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			try (InputStream in = context.getContentResolver().openInputStream(uri)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (Exception e) {
			return null;
		}
	}
}
