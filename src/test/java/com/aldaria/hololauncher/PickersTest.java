/*
 * Robolectric tests for three picker screens: the app chooser, the activity list that builds a
 * shortcut, and the icon grid that reads a theme package. Apps and packages are registered in the
 * shadow package manager before each screen is built, and the tests read what the screen returns
 * through its shadow. Fake theme resources stand in for real theme packages, so each icon format
 * can be checked against the others.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
	@Test
	public void selectAppReturnsThePickedAppWithTheGivenKeys() {
		TestApps.install("org.a", "Alpha");
		String b = TestApps.install("org.b", "Beta");
		// The three *_KEY extras are expected back unchanged in the result, and EXTRA_COMPONENT
		// preselects the app. TestApps.install returns a flattened component string, as the later
		// unflattenFromString comparison shows.
		Intent given = new Intent(RuntimeEnvironment.getApplication(), SelectAppActivity.class)
				.putExtra(SelectAppActivity.EXTRA_NAME_KEY, "n").putExtra(SelectAppActivity.EXTRA_COMPONENT_KEY, "c")
				.putExtra(SelectAppActivity.EXTRA_INTENT_KEY, "i").putExtra(SelectAppActivity.EXTRA_COMPONENT, b);
		SelectAppActivity screen = Robolectric.buildActivity(SelectAppActivity.class, given).setup().get();
		ListView list = screen.getListView();
		// The checked row must already be the preselected app before any click happens.
		int position = list.getCheckedItemPosition();
		assertEquals("Beta", ((AppInfo) list.getItemAtPosition(position)).title);
		shadowOf(list).performItemClick(position);

		ShadowActivity shadow = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		assertEquals("Beta", result.getStringExtra(SelectAppActivity.EXTRA_NAME));
		assertEquals(b, result.getStringExtra(SelectAppActivity.EXTRA_COMPONENT));
		// EXTRA_INTENT holds an intent URI, and its parsed component must match the picked app.
		assertEquals(ComponentName.unflattenFromString(b), parse(result.getStringExtra(SelectAppActivity.EXTRA_INTENT)).getComponent());
		assertEquals("n", result.getStringExtra(SelectAppActivity.EXTRA_NAME_KEY));
		assertEquals("c", result.getStringExtra(SelectAppActivity.EXTRA_COMPONENT_KEY));
		assertEquals("i", result.getStringExtra(SelectAppActivity.EXTRA_INTENT_KEY));

		// A second screen built from the same intent checks that leaving with back gives a
		// cancelled result.
		SelectAppActivity backed = Robolectric.buildActivity(SelectAppActivity.class, given).setup().get();
		backed.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
	}

	/**
	 * A parse failure is turned into an AssertionError, so the test fails without the tests
	 * needing a throws clause.
	 */
	private static Intent parse(String uri) {
		try {
			return Intent.parseUri(uri, 0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void activityListReturnsAShortcutForThePickedActivity() {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "org.tools";
		// This activity is left unexported and unlabelled, and the single child expected below
		// shows that the list leaves it out.
		ActivityInfo hidden = new ActivityInfo();
		hidden.packageName = hidden.name = "org.tools.Hidden";
		ActivityInfo shown = new ActivityInfo();
		shown.packageName = "org.tools";
		shown.name = "org.tools.Shown";
		shown.nonLocalizedLabel = "Shown";
		shown.exported = true;
		shown.icon = R.drawable.ic_launcher;
		pkg.activities = new ActivityInfo[] { hidden, shown };
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(pkg);
		// Mapping the package to the app's own resources lets icon and label lookups resolve. That
		// is why the icon comes back named com.aldaria.hololauncher:drawable/ic_launcher.
		ShadowPackageManager.resources.put("org.tools", RuntimeEnvironment.getApplication().getResources());
		// Tasks run inline on the calling thread, and the looper idle that follows runs their
		// posted results, so the list is filled before it is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		ActivityListActivity screen = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = screen.getExpandableListView();
		int group = 0;
		while (!((PackageInfo) screen.getExpandableListAdapter().getGroup(group)).packageName.equals("org.tools")) group++;
		assertEquals(1, screen.getExpandableListAdapter().getChildrenCount(group));
		// The click is passed in directly, with no child view and an id of 0.
		screen.onChildClick(list, null, group, 0, 0);

		Intent result = shadowOf(screen).getResultIntent();
		Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(new ComponentName("org.tools", "org.tools.Shown"), shortcut.getComponent());
		assertEquals("Shown", result.getCharSequenceExtra(Intent.EXTRA_SHORTCUT_NAME).toString());
		Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.aldaria.hololauncher:drawable/ic_launcher", icon.resourceName);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void themeIconsShowsTheOwnIconsAndReturnsThePickedOne() {
		// Built with no extras, the screen shows the app's own icons, and one icon is expected. A
		// tap must return it as a Bitmap under "icon".
		ThemeIconsActivity screen = Robolectric.buildActivity(ThemeIconsActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.icon_grid);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertNotNull((Bitmap) shadowOf(screen).getResultIntent().getParcelableExtra("icon"));
	}

	/** A theme package whose resources declare ic_launcher as "array" or "xml" resource name. */
	private static void installTheme(String pkg, final String type, final String name) {
		// The fake Resources answers drawable lookups against the app's package, so "ic_launcher"
		// resolves and "missing" gets 0. Only the declared type and name get a nonzero id:
		// R.xml.drawable for "xml" and 1 for "array". The id itself does not matter for arrays,
		// because getStringArray ignores it.
		final Resources own = RuntimeEnvironment.getApplication().getResources();
		ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String resName, String defType, String defPackage) {
				if (defType.equals("drawable")) return own.getIdentifier(resName, defType, "com.aldaria.hololauncher");
				return defType.equals(type) && resName.equals(name) ? (type.equals("xml") ? R.xml.drawable : 1) : 0;
			}

			@Override
			public String[] getStringArray(int id) {
				// Exactly one of these two names resolves, which is why a matching format shows
				// one icon.
				return new String[] { "ic_launcher", "missing" };
			}
		});
		// Registering the package lets the screen find it, while the resources come from the map
		// above.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pkg);
	}

	@Test
	public void eachThemeTypeShowsTheIconsItsFormatDeclares() {
		// Each row gives the theme type, resource type and resource name. adwtheme and lptheme
		// share "array/icon_pack", so reading either as the other still finds one icon. Any other
		// pairing looks up a name that the installed fake does not declare and shows none.
		String[][] themes = { { "icstheme", "xml", "drawable" }, { "adwtheme", "array", "icon_pack" },
				{ "lptheme", "array", "icon_pack" }, { "gotheme", "xml", "appfilter" } };
		for (String[] theme : themes) {
			// Themes pile up across iterations, but each intent reads only "org." plus the current
			// theme's name.
			installTheme("org." + theme[0], theme[1], theme[2]);
			for (String[] other : themes) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeIconsActivity.class)
						.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", "org." + theme[0])
						.putExtra("com.anddoes.launcher.THEME_TYPE", other[0]);
				ThemeIconsActivity screen = Robolectric.buildActivity(ThemeIconsActivity.class, intent).setup().get();
				GridView grid = screen.findViewById(R.id.icon_grid);
				boolean sameFormat = other[1].equals(theme[1]) && other[2].equals(theme[2]);
				assertEquals(theme[0] + " read as " + other[0], sameFormat ? 1 : 0, grid.getAdapter().getCount());
			}
		}
	}

	@Test
	public void aMissingThemePackageClosesTheScreen() {
		// No package by this name is installed, so the screen must finish and set no result
		// intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeIconsActivity.class)
				.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", "org.none");
		ThemeIconsActivity screen = Robolectric.buildActivity(ThemeIconsActivity.class, intent).setup().get();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getResultIntent());
	}
}
