/*
 * Registers an activity for a package with Robolectric's package manager and makes it launchable,
 * returning its component key.
 */
package com.aldaria.hololauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs launchable apps through Robolectric's package manager. */
final class TestApps {
	/** Installs pkg/.Main labelled label and returns its component key. */
	static String install(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		// Returns the existing entry when the component is already known, so a second install just
		// relabels it.
		ActivityInfo activity = pm.addActivityIfNotPresent(component);
		activity.nonLocalizedLabel = label;
		activity.exported = true;
		pm.addOrUpdateActivity(activity);
		// The MAIN and LAUNCHER filter makes the activity answer launcher queries.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
		// The key has the form "pkg/pkg.Main", such as "org.a/org.a.Main".
		return component.flattenToString();
	}
}
