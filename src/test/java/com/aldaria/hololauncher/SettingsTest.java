/*
 * Robolectric tests for the settings dashboard, its tiles and dialogs, and the SubSettings
 * preferences. Each test builds a fresh Settings or SubSettings activity. Tiles and preferences
 * are clicked, and the dialog that opens is read back with ShadowAlertDialog. Started activities
 * are checked through the shadow's queue of started intents. LauncherState.getInstance() and
 * LauncherConfig.getInstance() are singletons that the tests read and change, so a test that sets
 * isPlus sets it back to false before it ends.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AppWallActivity;
import com.android.launcher3.LauncherState;
import com.android.launcher3.config.LauncherConfig;
import com.android.settings.dashboard.DashboardTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Store URL prefix that the package name is appended to; UpgradeDialogTest uses it too.
	 */
	static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=";

	private Settings settings() {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be clicked when this returns.
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	private static Intent next(android.app.Activity activity) {
		// Takes the oldest intent from the queue of started intents, or gives null when nothing
		// was started; the negative-button checks depend on that null.
		return Shadows.shadowOf(activity).getNextStartedActivity();
	}

	private static AlertDialog click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Drains the main looper so dismissal and any activity started by the button have happened
		// before the caller checks isShowing or the started intent.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void freeDashboardShowsCategoriesAndTheFreeUpgradeTile() {
		Settings settings = settings();

		assertFalse(LauncherState.getInstance().isPlus);
		assertEquals(2, ((ViewGroup) settings.findViewById(R.id.dashboard_container)).getChildCount());
		assertEquals("Upgrade for free", ((TextView) settings.findViewById(R.id.settings_tile_upgrade)).getText().toString());
		assertNotNull(settings.findViewById(R.id.more));
		assertNotNull(settings.findViewById(R.id.about));
	}

	@Test
	public void tileVisibilityRules() {
		// Turned off before the activity is built, so the dashboard is laid out without the
		// upgrade tile while the more tile stays.
		LauncherConfig.getInstance().features.freeUpgrade = false;
		Settings settings = settings();
		assertNull(settings.findViewById(R.id.settings_tile_upgrade));
		assertNotNull(settings.findViewById(R.id.more));

		// With Plus set, more and the upgrade tile are hidden and about stays; isPlus is reset to
		// false afterwards so later tests see the free state.
		LauncherState.getInstance().isPlus = true;
		DashboardTile tile = new DashboardTile();
		tile.id = R.id.more;
		assertFalse(settings.isTileVisible(tile));
		tile.id = R.id.settings_tile_upgrade;
		assertFalse(settings.isTileVisible(tile));
		tile.id = R.id.about;
		assertTrue(settings.isTileVisible(tile));
		LauncherState.getInstance().isPlus = false;
	}

	@Test
	public void moreShowsTheUpgradePromptWhoseButtonsCancelOrOpenTheStore() {
		Settings settings = settings();
		settings.findViewById(R.id.more).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade to Plus version (AD)", Shadows.shadowOf(prompt).getTitle().toString());
		assertEquals(AppConfig.buildUpgradeMessage(settings), Shadows.shadowOf(prompt).getMessage().toString());
		// Cancel closes the prompt and starts nothing, so next() is null.
		assertFalse(click(prompt, DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertNull(next(settings));

		// The first prompt is closed, so the tile is clicked again and the newest dialog is taken.
		settings.findViewById(R.id.more).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(STORE_PAGE + "com.aldaria.hololauncher", next(settings).getDataString());
	}

	@Test
	public void upgradeTileWithAFreeUpgradeOpensTheOfferWallAndAboutShowsTheAppAndCopyright() {
		Settings settings = settings();
		settings.findViewById(R.id.settings_tile_upgrade).performClick();
		// With the free upgrade on by default, the upgrade tile goes to the offer wall instead of
		// the store.
		assertEquals(AppWallActivity.class.getName(), next(settings).getComponent().getClassName());
		settings.findViewById(R.id.about).performClick();
		// Opening about must not end the process.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", Shadows.shadowOf(about).getTitle().toString());
		assertEquals("Home Screen\n" + settings.getString(R.string.copyright_text), Shadows.shadowOf(about).getMessage().toString());
		assertFalse(click(about, DialogInterface.BUTTON_POSITIVE).isShowing());
	}

	@Test
	public void supportTileOpensSubSettingsWhoseRateDialogCancelsOrOpensTheStore() {
		Settings settings = settings();
		settings.findViewById(R.id.settings_tile_support).performClick();
		assertEquals(SubSettings.class.getName(), next(settings).getComponent().getClassName());

		// Robolectric does not run the started intent, so SubSettings is built on its own.
		SubSettings sub = Robolectric.buildActivity(SubSettings.class).setup().get();
		Preference rate = sub.findPreference("rate");
		// The click listener is called directly instead of clicking the preference's row view.
		rate.getOnPreferenceClickListener().onPreferenceClick(rate);
		assertFalse(click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertNull(next(sub));

		rate.getOnPreferenceClickListener().onPreferenceClick(rate);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(STORE_PAGE + "com.aldaria.hololauncher", next(sub).getDataString());
	}

	@Test
	public void notifierOpensItsStorePageOrItsSettingsAndAFailedStartSaysError() {
		SubSettings sub = Robolectric.buildActivity(SubSettings.class).setup().get();
		Preference notifier = sub.findPreference("notifier");
		notifier.getOnPreferenceClickListener().onPreferenceClick(notifier);
		assertEquals(STORE_PAGE + "com.aldaria.notifier", next(sub).getDataString());

		// Once the notifier package is installed, the same preference opens its settings activity
		// instead of its store page.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.aldaria.notifier";
		Shadows.shadowOf(sub.getPackageManager()).installPackage(installed);
		notifier.getOnPreferenceClickListener().onPreferenceClick(notifier);
		assertEquals("com.aldaria.notifier.SettingsActivity", next(sub).getComponent().getClassName());

		// checkActivities(true) makes startActivity throw when no activity resolves; the listener
		// is expected to catch that and show an "error" toast.
		Shadows.shadowOf(sub.getApplication()).checkActivities(true);
		notifier.getOnPreferenceClickListener().onPreferenceClick(notifier);
		assertEquals("error", ShadowToast.getTextOfLatestToast());
	}
}
