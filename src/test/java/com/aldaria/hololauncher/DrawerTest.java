/*
 * Checks the launcher's app drawer by driving the Launcher activity and reading state back from
 * its tabHost. Before each test, installApps installs three apps, so every drawer starts with
 * Alpha, Beta and Gamma plus any entries the launcher adds itself. Tests write settings to the
 * default shared preferences before open() builds the activity, so the drawer is built with them.
 * The helpers read results back: tabLabels from the tab widget, icons from the page shown, titles
 * from an AppTab's app list. tap clicks icons on page 0 and then runs the main looper so the
 * launch bookkeeping is done before the asserts.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ScrollView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app drawer: tabs, pages, launching, package changes, styles and animations. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	/**
	 * Component keys returned by TestApps.install for the first two apps. Tests hand them to
	 * HiddenAppsStore and TabStorage. Gamma's key is not kept because no test stores it.
	 */
	private String alpha, beta;

	/**
	 * Runs before every test, so each test starts with the same three packages known to the
	 * package manager.
	 */
	@Before
	public void installApps() {
		alpha = TestApps.install("pkg.alpha", "Alpha");
		beta = TestApps.install("pkg.beta", "Beta");
		TestApps.install("pkg.gamma", "Gamma");
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs main-looper tasks due within the next 500 ms, including delayed ones, so work the
	 * launcher posts has run before the views are read.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A launcher with its drawer open. */
	private static Launcher open() {
		// setup() takes the activity through create, start and resume. showTabs then opens the
		// drawer on top of the home screen.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.showTabs();
		idle();
		return launcher;
	}

	private static List<String> tabLabels(Launcher launcher) {
		TabWidget widget = launcher.tabHost.getTabWidget();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < widget.getTabCount(); i++) {
			// The cast assumes every tab indicator is a TextView. The labels are compared exactly
			// as shown, so casing matters: a tab stored as "Games" reads "GAMES".
			labels.add(((TextView) widget.getChildTabViewAt(i)).getText().toString());
		}
		return labels;
	}

	/** The labels of the icons on the drawer page shown. */
	private static List<String> icons(Launcher launcher) {
		AppsCustomizePagedView pager = launcher.tabHost.pagedView;
		// Reads only the page at pager.currentPage, not the whole tab. An app that falls on a
		// later page, or on another tab's page when pages are joined, is not in the result.
		ViewGroup grid = ((PagedViewCellLayout) pager.getChildAt(pager.currentPage)).getChildrenLayout();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			labels.add(((TextView) grid.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	private static List<String> titles(Launcher launcher, int tab) {
		List<String> titles = new ArrayList<String>();
		// Under the default tabs, index 0 is ALL, 1 is RECENT and 2 is FAVORITES. Unlike icons,
		// this returns the tab's full app list in the order the tab holds it.
		for (Object app : ((AppTab) launcher.tabHost.tabs.get(tab)).apps) {
			titles.add(((AppInfo) app).title.toString());
		}
		return titles;
	}

	private static void tap(Launcher launcher, String label) {
		// Always searches page 0, whatever page is current. An app on a later page is silently not
		// clicked, and every icon with a matching label is clicked.
		ViewGroup grid = ((PagedViewCellLayout) launcher.tabHost.pagedView.getChildAt(0)).getChildrenLayout();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i)).getText().toString().equals(label)) {
				grid.getChildAt(i).performClick();
			}
		}
		idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensWithTheDefaultTabsAndPagesOfTheAppsNotHidden() throws Exception {
		// Beta is hidden before the launcher starts, so the first build of the drawer must already
		// leave it out.
		new HiddenAppsStore(RuntimeEnvironment.getApplication()).setHiddenApps(beta);
		Launcher launcher = open();

		assertTrue(launcher.isDrawerOpen());
		assertEquals(Arrays.asList("ALL", "RECENT", "FAVORITES"), tabLabels(launcher));
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.tabs_container).getVisibility());
		assertTrue(icons(launcher).containsAll(Arrays.asList("Alpha", "Gamma")));
		assertFalse(icons(launcher).contains("Beta"));

		// Lays the whole window out at 480x800 and renders it into target/Drawer.png for looking
		// at by eye. Native graphics mode gives real pixels. FileOutputStream throws if the target
		// directory is missing.
		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", "Drawer.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void noTabBarShowsWithTabsOff() {
		// commit() writes synchronously, so the setting is on disk before open() builds the
		// activity; every settings write in these tests does the same.
		prefs().edit().putBoolean("enable_drawer_tabs", false).commit();
		Launcher launcher = open();
		assertEquals(View.GONE, launcher.findViewById(R.id.tabs_container).getVisibility());
		// With tabs off there is a single tab, and it holds all three apps because nothing is
		// hidden here.
		assertEquals(1, launcher.tabHost.tabs.size());
		assertTrue(icons(launcher).containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
	}

	@Test
	public void storedTabsAndHiddenAppsChangedElsewhereRebuildTheDrawerOnResume() {
		// The launcher is started before the stores change, so the new tabs can only reach it
		// through the pause and resume below.
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		new HiddenAppsStore(RuntimeEnvironment.getApplication()).setHiddenApps(beta);
		TabStorage store = new TabStorage(RuntimeEnvironment.getApplication());
		// Tab order comes from all_tabs: "games;all" makes Games the first tab and All the second.
		// The "ALL_APPS" contents fill the All tab with every app that is not hidden.
		store.putValue("all_tabs", "games;all");
		store.setTabName("games", "Games");
		store.setTabApps("games", alpha);
		store.setTabName("all", "All");
		store.setTabApps("all", "ALL_APPS");
		((LauncherApplication) RuntimeEnvironment.getApplication()).reloadRequired = true;
		Launcher launcher = controller.pause().resume().get();
		assertEquals(Arrays.asList("GAMES", "ALL"), tabLabels(launcher));
		// The page shown belongs to the first tab, Games, so only Alpha appears. Tab 1 (All) has
		// Gamma but not the hidden Beta.
		assertEquals(Arrays.asList("Alpha"), icons(launcher));
		assertTrue(titles(launcher, 1).contains("Gamma"));
		assertFalse(titles(launcher, 1).contains("Beta"));
	}

	@Test
	public void tappingAnAppStartsItAndOrdersRecentAndFavorite() {
		Launcher launcher = open();
		// Worked order: after Gamma, Alpha, Gamma, Gamma has 2 launches and Alpha 1. Recent is
		// newest first (Gamma, Alpha) and Favorites is most launched first (Gamma, Alpha).
		tap(launcher, "Gamma");
		tap(launcher, "Alpha");
		tap(launcher, "Gamma");

		List<String> started = new ArrayList<String>();
		// Drains every recorded start; getNextStartedActivity returns null once the queue is
		// empty.
		for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null;) {
			started.add(i.getComponent().getPackageName());
		}
		assertTrue(started.containsAll(Arrays.asList("pkg.gamma", "pkg.alpha")));
		assertEquals(2, launcher.prefs.getLaunchCount("pkg.gamma", 0));
		assertEquals(Arrays.asList("Gamma", "Alpha"), titles(launcher, 1));
		assertEquals(Arrays.asList("Gamma", "Alpha"), titles(launcher, 2));
		// Two more Alpha launches give Alpha 3 against Gamma's 2. Alpha is now both the newest and
		// the most launched, so it leads both lists.
		tap(launcher, "Alpha");
		tap(launcher, "Alpha");
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(launcher, 1));
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(launcher, 2));
	}

	@Test
	public void aTabShowsItsAppsAndJoinedPagesSelectTheNextTab() {
		Launcher launcher = open();
		// Launching Beta makes it the only entry in Recent, which is what the Recent tab should
		// show after the switch.
		tap(launcher, "Beta");
		launcher.tabHost.selectTab(launcher.tabHost.getCurrentTabTag()); // no switch: the next tap is forwarded
		// Clicking tab index 1 and running the looper is expected to switch to the RECENT_APPS tab
		// and rebuild the page from its apps.
		launcher.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals("RECENT_APPS", launcher.tabHost.getCurrentTabTag());
		assertEquals(Arrays.asList("Beta"), icons(launcher));

		// Joining tabs with a 1x2 grid gives two icons a page, so the page count can be worked out
		// by hand.
		prefs().edit().putBoolean("join_all_tabs", true).putInt("drawer_portrait_grid_rows", 1)
				.putInt("drawer_portrait_grid_columns", 2).commit();
		launcher = open();
		AppsCustomizePagedView pager = launcher.tabHost.pagedView;
		int allPages = ((AppTab) launcher.tabHost.tabs.get(0)).pageCount;
		assertEquals(3, allPages); // Alpha, Beta, Gamma, the launcher and its settings, two a page
		// The joined pager holds All's three pages followed by the pages of the two other tabs,
		// two more here.
		assertEquals(allPages + 2, pager.getChildCount());
		// Jumps to All's last page. computeScroll completes the jump, and scrollToNextPage then
		// crosses into the first page of the next tab, which should select RECENT_APPS.
		pager.setCurrentPageImmediate(allPages - 1);
		pager.computeScroll();
		pager.scrollToNextPage();
		idle();
		assertEquals("RECENT_APPS", launcher.tabHost.getCurrentTabTag());
	}

	@Test
	public void installingOrRemovingAnAppUpdatesTheDrawer() {
		Launcher launcher = open();
		// The package is added to the package manager before the broadcast, because the launcher
		// looks the app up when it handles ACTION_PACKAGE_ADDED.
		TestApps.install("pkg.delta", "Delta");
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:pkg.delta")));
		idle();
		assertTrue(titles(launcher, 0).contains("Delta"));
		assertTrue(icons(launcher).contains("Delta"));

		// Likewise the package is removed first, so the state the launcher queries matches the
		// broadcast.
		shadowOf(launcher.getPackageManager()).removePackage("pkg.delta");
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:pkg.delta")));
		idle();
		assertFalse(titles(launcher, 0).contains("Delta"));
		assertFalse(icons(launcher).contains("Delta"));

		// An update (removed + added, replacing) keeps the app once, with its launch count.
		tap(launcher, "Alpha");
		// An update arrives as a removed-then-added pair, both with EXTRA_REPLACING. The asserts
		// expect Alpha to stay in Favorites (its launch count survives) and to be listed once in
		// All, not twice.
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:pkg.alpha"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:pkg.alpha"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		idle();
		assertEquals(Arrays.asList("Alpha"), titles(launcher, 2));
		assertEquals(1, Collections.frequency(titles(launcher, 0), "Alpha"));
	}

	/** A LauncherPro icon pack whose appfilter maps the component to ic_launcher, a blue disc. */
	private static void installIconPack(String pkg, final String component) {
		final Resources own = RuntimeEnvironment.getApplication().getResources();
		// Registers a Resources object under the pack's package name in
		// ShadowPackageManager.resources. The launcher gets it when it asks for the pack's
		// resources, and it shares the app's own assets.
		ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
			@Override
			public int getIdentifier(String resName, String defType, String defPackage) {
				// An xml lookup finds only "appfilter" (id 1); any other name gives 0, not found.
				// Every other resource type resolves in the launcher's own package, so the pack's
				// "ic_launcher" drawable is the launcher's icon.
				return defType.equals("xml") ? (resName.equals("appfilter") ? 1 : 0) : own.getIdentifier(resName, defType, "com.aldaria.hololauncher");
			}

			@Override
			public XmlResourceParser getXml(int id) {
				// Ignores the id and returns a fresh parser over a one-item appfilter on each
				// call. The component is wrapped in ComponentInfo{...}, the form
				// ComponentName.toString produces.
				final XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{" + component
							+ "}\" drawable=\"ic_launcher\"/></resources>"));
				} catch (Exception e) {
					// A parser that cannot be set up fails the test at once instead of serving an
					// empty filter.
					throw new AssertionError(e);
				}
				// XmlResourceParser is an interface, so a Proxy stands in for it. Each call is
				// forwarded by name and parameter types to the plain XmlPullParser, which means
				// only methods XmlPullParser declares can be served.
				return (XmlResourceParser) Proxy.newProxyInstance(DrawerTest.class.getClassLoader(),
						new Class<?>[] { XmlResourceParser.class }, (proxy, method, args) -> XmlPullParser.class
								.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
			}
		});
		// The pack is registered both as a package and as a handler of the
		// com.fede.launcher.THEME_ICONPACK intent. The intent query is how the icon pack list
		// finds it, and "Blue icons" is the label it lists.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.nonLocalizedLabel = "Blue icons";
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addPackage(pkg);
		pm.addResolveInfoForIntent(new Intent("com.fede.launcher.THEME_ICONPACK"), info);
	}

	/** The colour at the middle of the labelled icon on the drawer's first page. */
	private static int iconMiddle(Launcher launcher, String label) {
		ViewGroup grid = ((PagedViewCellLayout) launcher.tabHost.pagedView.getChildAt(0)).getChildrenLayout();
		// Stops at the first icon whose label matches. With no match the loop runs past the last
		// child, where getChildAt returns null and the call on it throws.
		for (int i = 0;; i++) {
			TextView icon = (TextView) grid.getChildAt(i);
			if (icon.getText().toString().equals(label)) {
				// Index 1 of getCompoundDrawables is the top drawable, the icon above the label.
				// It is drawn at its own bounds size and the centre pixel is sampled.
				Drawable drawable = icon.getCompoundDrawables()[1];
				Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(),
						Bitmap.Config.ARGB_8888);
				drawable.draw(new Canvas(bitmap));
				return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theChosenIconPackGivesTheAppsItMapsItsIcons() {
		installIconPack("pkg.pack", alpha);
		// The launcher is paused while the settings screen is used, as when the user leaves home
		// to change a setting. The resume below is where the new pack is expected to take effect.
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup().pause();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference pack = settings.findPreference(settings.getString(R.string.icon_pack_key));
		// Calls the preference's click listener directly, which shows the pack chooser dialog.
		// Item 1 is expected to be the pack installed above.
		pack.getOnPreferenceClickListener().onPreferenceClick(pack);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		controller.resume();
		idle();
		Launcher launcher = controller.get();
		launcher.showTabs();
		idle();
		// Alpha is mapped by the appfilter, so it gets the pack's icon. Beta is not mapped and
		// keeps an icon of another colour.
		assertEquals(0xFF33B5E5, iconMiddle(launcher, "Alpha"));
		assertNotEquals(0xFF33B5E5, iconMiddle(launcher, "Beta"));
	}

	@Test
	public void verticalStyleHoldsATabInOneScrollingPage() {
		// Style "1" with a 1x2 grid: a paged layout would need several pages for five entries, but
		// here all of them sit in one page.
		prefs().edit().putString("drawer_style", "1").putInt("drawer_portrait_grid_rows", 1)
				.putInt("drawer_portrait_grid_columns", 2).commit();
		Launcher launcher = open();
		AppsCustomizePagedView pager = launcher.tabHost.pagedView;
		assertEquals(1, pager.getChildCount());
		// The single page wraps its icons in a ScrollView. icons therefore returns the whole first
		// tab, in the same order as its app list.
		assertTrue(((ViewGroup) pager.getChildAt(0)).getChildAt(0) instanceof ScrollView);
		assertEquals(titles(launcher, 0), icons(launcher));
	}

	@Test
	public void effectsAnimationsAndHomeButtonFollowTheSettings() {
		prefs().edit().putString("drawer_transition_effect", "2").putString("drawer_open_close_animation", "3")
				.putBoolean("show_home_button", true).putInt("drawer_portrait_grid_rows", 1)
				.putInt("drawer_portrait_grid_columns", 2).commit();
		Launcher launcher = open();
		AppsCustomizePagedView pager = launcher.tabHost.pagedView;
		// pageEffect holds the stored setting converted to an int.
		assertEquals(2, pager.pageEffect);
		// Gives the pager a size, then scrolls to 240, half of its 480 width, so adjacent pages
		// are mid-transition when drawn. The loop only requires that drawing with each effect
		// value, 20 included, does not throw.
		pager.layout(0, 0, 480, 700);
		pager.scrollTo(240, 0);
		for (int effect : new int[] { 1, 2, 3, 4, 5, 6, 7, 20 }) {
			pager.pageEffect = effect;
			pager.draw(new Canvas(Bitmap.createBitmap(480, 700, Bitmap.Config.ARGB_8888)));
		}
		// Open/close animation "3" is expected to build an AnimationSet whose first animation is a
		// RotateAnimation.
		assertTrue(((AnimationSet) launcher.tabHost.showAnimation).getAnimations().get(0) instanceof RotateAnimation);
		View home = launcher.findViewById(R.id.home_button);
		assertEquals(View.VISIBLE, home.getVisibility());
		// The home button, shown because of show_home_button, closes the drawer when clicked.
		home.performClick();
		assertFalse(launcher.isDrawerOpen());

		prefs().edit().putString("drawer_open_close_animation", "2").commit();
		launcher = open();
		// Changing the setting takes effect on the next open(): "2" gives a ScaleAnimation first,
		// and "0" gives no show animation at all.
		assertTrue(((AnimationSet) launcher.tabHost.showAnimation).getAnimations().get(0) instanceof ScaleAnimation);
		prefs().edit().putString("drawer_open_close_animation", "0").commit();
		launcher = open();
		assertNull(launcher.tabHost.showAnimation);
	}

	@Test
	public void theRecentListKeepsTheNewestHundred() {
		Launcher launcher = open();
		// Seeds the recent list with 121 entries: pkg.alpha followed by pkg.old0 to pkg.old119.
		StringBuilder recent = new StringBuilder("pkg.alpha");
		for (int i = 0; i < 120; i++) {
			recent.append(";pkg.old").append(i);
		}
		launcher.prefs.recentApps = recent.toString();
		tap(launcher, "Gamma");
		// One launch puts pkg.gamma in front and cuts the list to 100 entries: gamma, alpha, then
		// pkg.old0 to pkg.old97. The oldest 23 entries are dropped.
		String[] kept = launcher.prefs.recentApps.split(";");
		assertEquals(100, kept.length);
		assertEquals("pkg.gamma", kept[0]);
		assertEquals("pkg.alpha", kept[1]);
	}
}
