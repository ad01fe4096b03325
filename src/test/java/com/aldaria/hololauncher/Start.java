/*
 * Runs a chosen activity under Robolectric from the command line. main hands the one test to
 * JUnitCore, so the Robolectric runner still applies without a test tool. It prints each failure's
 * trace and exits with 0 on success or 1 on failure. The test installs the requested apps and
 * resolves the activity class, then builds it and prints its view tree. It then lays the window
 * out at 480×800 and draws it into a bitmap, which is saved as a PNG.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: runs the activity named by -Dstart.activity (default Launcher) under
 * Robolectric, after installing the launchable apps named by -Dstart.apps (package names joined
 * by ","), prints its views and writes a PNG of its window to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "Launcher");
		// An unset property splits into one empty string, which the isEmpty check skips; the label
		// is the last dotted part, so "org.example.mail" is labelled "mail".
		for (String pkg : System.getProperty("start.apps", "").split(","))
			if (!pkg.isEmpty())
				TestApps.install(pkg, pkg.substring(pkg.lastIndexOf('.') + 1));
		// A name without a dot is taken as a class in this package, so "Launcher" becomes
		// com.aldaria.hololauncher.Launcher; asSubclass throws if the class is not an Activity.
		Class<?> type = Class.forName(name.contains(".") ? name : "com.aldaria.hololauncher." + name);
		Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
		System.out.println("Started " + activity);
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// Measuring and laying out with exact sizes gives the decor view real bounds before draw;
		// the NATIVE graphics mode is what puts real pixels in the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		File png = new File("target", type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png);
	}

	/**
	 * Prints the tree depth first, indenting two spaces per level, with each view's id entry name
	 * and, for a TextView, its text.
	 */
	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
