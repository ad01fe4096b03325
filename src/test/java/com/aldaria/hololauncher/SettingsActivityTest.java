/*
 * Robolectric tests of SettingsActivity. Each test gets a fresh screen from the @Before method and
 * checks the default shared preferences. Preferences are found by their string-resource keys, and
 * the helpers call the screen's listeners directly and then drain the main looper so that dialogs
 * and posted work run. Results from other activities are injected with receiveResult. Native
 * graphics mode gives real bitmap pixels, so the saved PNG's width can be decoded and checked.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.aldaria.colorpicker.HueView;
import com.aldaria.colorpicker.SaturationValueView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {
	/**
	 * The controller is kept so that a test can stop and restart the screen.
	 */
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity screen;
	private SharedPreferences prefs;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		screen = controller.get();
		prefs = PreferenceManager.getDefaultSharedPreferences(screen);
	}

	private Preference pref(int keyId) {
		// This returns null when the screen has no entry for the key, which the first test uses to
		// check that entries are absent.
		return screen.findPreference(screen.getString(keyId));
	}

	private void click(Preference preference) {
		// The listener is called directly rather than through a click, so the test needs no list
		// view. The idle after it runs anything the listener posted, such as a dialog.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Changes a list as its dialog does: through the listener the screen set on it. */
	private boolean change(int keyId, Object value) {
		Preference preference = pref(keyId);
		// The return value tells whether the listener accepts the new value; the app-gesture test
		// expects true for "APP".
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private Intent nextStarted() {
		// Robolectric removes each started intent from its queue as it is read, so calls return
		// started activities one at a time in order.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void opensWithoutThePlusEntriesAndWithSummaries() {
		// These entries must be absent from the screen, while the two below show the plus layout
		// instead.
		assertNull(pref(R.string.enable_widgets_overlapping_key));
		assertNull(pref(R.string.unread_counts_settings_key));
		assertNull(pref(R.string.pinch_in_key));
		assertNull(pref(R.string.double_tap_key));
		assertNull(pref(R.string.edit_tabs_key));
		assertEquals(R.layout.plus_preference, screen.findPreference("unread_counts_not_pro").getLayoutResource());
		assertEquals(R.layout.plus_preference, pref(R.string.upgrade_to_plus_key).getLayoutResource());
		// Each transition effect list is expected to keep only two choices.
		assertEquals(2, ((ListPreference) pref(R.string.desktop_transition_effect_key)).getEntries().length);
		assertEquals(2, ((ListPreference) pref(R.string.drawer_transition_effect_key)).getEntryValues().length);
		// Summaries must already show the defaults when the screen opens, before anything is
		// changed.
		assertEquals("4 x 4", pref(R.string.desktop_grid_key).getSummary());
		assertEquals("5 x 4", pref(R.string.drawer_portrait_grid_key).getSummary());
		assertEquals("Fade", pref(R.string.drawer_open_close_animation_key).getSummary());
		assertEquals("Default icons", pref(R.string.icon_pack_key).getSummary());
	}

	@Test
	public void iconPackChoiceIsStoredAndShown() {
		android.content.pm.ResolveInfo pack = new android.content.pm.ResolveInfo();
		pack.activityInfo = new android.content.pm.ActivityInfo();
		pack.activityInfo.packageName = "org.example.icons";
		pack.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		pack.nonLocalizedLabel = "Round icons";
		// Registering a resolver for the themes action makes this pack appear in the chooser.
		// Another entry fills item 0, so the pack is item 1.
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
		click(pref(R.string.icon_pack_key));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("org.example.icons", prefs.getString(screen.getString(R.string.icon_pack_key), null));
		assertEquals("Round icons", pref(R.string.icon_pack_key).getSummary());
	}

	@Test
	public void gridPickerReopensWithTheGridStoredOnOk() {
		GridPickerPreference grid = (GridPickerPreference) pref(R.string.desktop_grid_key);
		grid.performClick(screen.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) grid.getDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar_rows)).setProgress(4);
		((SeekBar) dialog.findViewById(R.id.seekbar_columns)).setProgress(3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A rows progress of 4 and a columns progress of 3 store "6 x 5". That means rows come
		// first, and each value is its progress plus 2.
		assertEquals("6 x 5", prefs.getString(screen.getString(R.string.desktop_grid_key), null));

		// A reopened dialog must set the seek bars back from the stored string: "6 x 5" gives
		// progress 4 and 3.
		grid.performClick(screen.getPreferenceScreen());
		dialog = (AlertDialog) grid.getDialog();
		assertEquals(4, ((SeekBar) dialog.findViewById(R.id.seekbar_rows)).getProgress());
		assertEquals(3, ((SeekBar) dialog.findViewById(R.id.seekbar_columns)).getProgress());
	}

	@Test
	public void appGestureStoresThePickedApp() {
		assertTrue(change(R.string.swipe_up_key, "APP"));
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectAppActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The preference keys are built from the gesture's own prefix, so swipe up stores under
		// swipe_up_app_*.
		assertEquals("swipe_up_app_component", pick.intent.getStringExtra(SelectAppActivity.EXTRA_COMPONENT_KEY));

		// The result copies the request intent, so the *_KEY extras come back as SelectAppActivity
		// returns them. The screen then stores each value under its echoed key.
		Intent result = new Intent(pick.intent).putExtra(SelectAppActivity.EXTRA_NAME, "Clock")
				.putExtra(SelectAppActivity.EXTRA_COMPONENT, "a.b/.Clock").putExtra(SelectAppActivity.EXTRA_INTENT, "#Intent;end");
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals("Clock", prefs.getString("swipe_up_app_name", null));
		assertEquals("a.b/.Clock", prefs.getString("swipe_up_app_component", null));
		assertEquals("#Intent;end", prefs.getString("swipe_up_app_intent", null));
	}

	@Test
	public void shortcutGestureGoesThroughActivitiesAndShowsTheName() {
		change(R.string.swipe_down_key, "SHORTCUT");
		IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.intent.getAction());
		// Returning the activities group's name from the system picker must send the flow on to
		// ActivityListActivity.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, screen.getString(R.string.group_activities)));

		IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActivityListActivity.class.getName(), list.intent.getComponent().getClassName());
		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org"));
		shadowOf(screen).receiveResult(list.intent, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Page").putExtra(Intent.EXTRA_SHORTCUT_INTENT, target));
		assertEquals("Page", prefs.getString("swipe_down_shortcut_name", null));
		// The shortcut intent is stored as its toUri(0) string.
		assertEquals(target.toUri(0), prefs.getString("swipe_down_shortcut_intent", null));

		((ListPreference) pref(R.string.swipe_down_key)).setValue("SHORTCUT");
		// Restarting runs onStart again, and the summary there must show the stored shortcut name.
		controller.stop().start();
		assertEquals("Page", pref(R.string.swipe_down_key).getSummary());
	}

	private ColorPickerDialog openPicker() {
		click(pref(R.string.desktop_label_color_key));
		return (ColorPickerDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * A down and an up event at the same point and time act as a tap, which is enough to move a
	 * picker view's selection.
	 */
	private static void drag(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void colourPickerStoresOnOkOnly() {
		String key = screen.getString(R.string.desktop_label_color_key);
		// The stored colour is written first, so the dialog must open on it rather than on a
		// default.
		prefs.edit().putInt(key, Color.GREEN).commit();
		ColorPickerDialog dialog = openPicker();
		assertEquals(Color.GREEN, dialog.getColor());

		HueView hue = (HueView) dialog.findViewById(R.id.hue);
		// Touching the hue at two thirds of its height and the square at its centre moves the
		// colour away from green.
		drag(hue, hue.getWidth() / 2f, hue.getHeight() * 2 / 3f);
		SaturationValueView square = (SaturationValueView) dialog.findViewById(R.id.saturation_value);
		drag(square, square.getWidth() / 2f, square.getHeight() / 2f);
		int picked = dialog.getColor();
		assertNotEquals(Color.GREEN, picked);
		dialog.findViewById(R.id.cancel).performClick();
		// Cancel must leave the stored colour as it was.
		assertEquals(Color.GREEN, prefs.getInt(key, 0));

		dialog = openPicker();
		// Fixed coordinates are used here, which assumes the hue view is already laid out from the
		// first dialog.
		drag(dialog.findViewById(R.id.hue), 10, 150);
		picked = dialog.getColor();
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(picked, prefs.getInt(key, 0));
		assertFalse(dialog.isShowing());
	}

	private void waitForToast() throws InterruptedException {
		// Backup finishes with a toast posted from outside the test thread. The loop waits up to
		// 200 × 10 ms, about 2 s, idling the main looper each time. On timeout it simply returns,
		// and the assertions that follow fail.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void backupRestoreAndReset() throws Exception {
		String keep = screen.getString(R.string.keep_in_memory_key);
		// A boolean, an int and a string are stored so that restore can be checked for each value
		// type.
		prefs.edit().putBoolean(keep, true).putInt("badge_text_color", 7).putString("swipe_up_app_name", "Clock").commit();
		click(pref(R.string.backup_settings_key));
		waitForToast();
		assertEquals(1, new File(screen.getFilesDir(), "backup").list().length);

		prefs.edit().putBoolean(keep, false).remove("badge_text_color").putString("swipe_up_app_name", "Mail").commit();
		// The flag is cleared first, so only the restore can set it again.
		screen.application.settingsChanged = false;
		click(pref(R.string.restore_settings_key));
		// Item 0 is the only backup file, the one written above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(prefs.getBoolean(keep, false));
		assertEquals(7, prefs.getInt("badge_text_color", 0));
		assertEquals("Clock", prefs.getString("swipe_up_app_name", null));
		assertTrue(screen.application.settingsChanged);

		click(pref(R.string.reset_settings_key));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean(keep, true));
		assertFalse(prefs.contains("badge_text_color"));
		// After reset, the stored values go back to their defaults: keep-in-memory is false, the
		// badge colour is gone, and swipe up is "OPEN_DRAWER".
		assertEquals("OPEN_DRAWER", prefs.getString(screen.getString(R.string.swipe_up_key), null));
	}

	@Test
	public void shortcutBackupRoundTripsTheItemTable() throws Exception {
		ItemInfo item = new ItemInfo();
		item.itemType = 1;
		// The item goes into container -100 at screen 2, cellX 3 and cellY 1.
		LauncherModel.addItemToDatabase(screen, item, -100, 2, 3, 1);
		click(pref(R.string.backup_shortcuts_key));
		waitForToast();
		// The row is deleted after the backup, so only a restore can bring it back, and it must
		// come back with the same id.
		LauncherModel.deleteItem(screen, item);

		click(pref(R.string.restore_shortcuts_key));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		try (Cursor cursor = LauncherModel.queryItems(screen)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals(item.id, cursor.getLong(cursor.getColumnIndex("_id")));
			assertEquals(2, cursor.getInt(cursor.getColumnIndex("screen")));
			assertEquals(3, cursor.getInt(cursor.getColumnIndex("cellX")));
		}
	}

	/**
	 * A blank square PNG is written to the cache directory, and its file Uri stands in for the
	 * image the chooser returns.
	 */
	private Uri image(int size) throws Exception {
		File file = new File(screen.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void pickedBackgroundsAreSavedAndACancelledPickKeepsThem() throws Exception {
		// Folder background "3" opens the image chooser at once, with no dialog first.
		change(R.string.folder_background_key, "3");
		IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.PICK_FOLDER_BACKGROUND_IMAGE, chooser.requestCode);
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image(1000)));
		File folderImage = new File(screen.getFilesDir(), "images/folder_bg.png");
		byte[] png = java.nio.file.Files.readAllBytes(folderImage.toPath());
		// The 1000-pixel image is stored scaled down to 250 pixels wide.
		assertEquals(250, android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

		// Dock background "1" shows a dialog first, and item 0 leads to the chooser.
		change(R.string.dock_background_key, "1");
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.PICK_DOCK_BACKGROUND_IMAGE, chooser.requestCode);
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image(64)));
		File dockImage = new File(screen.getFilesDir(), "images/dock.png");
		// The file's size is recorded, so the cancelled pick below can be shown to leave the file
		// unchanged.
		long written = dockImage.length();
		assertTrue(written > 0);

		change(R.string.dock_background_key, "1");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		chooser = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(written, dockImage.length());
	}

	@Test
	public void reloadKeysSetSettingsChangedAndWallpaperScrollingGatesPortraitMode() {
		// The drawer animation key does not set settingsChanged, but the keep-in-memory and
		// icon-size keys do. The flag is reset between them, so each key is checked on its own.
		prefs.edit().putString(screen.getString(R.string.drawer_open_close_animation_key), "2").commit();
		assertFalse(screen.application.settingsChanged);
		prefs.edit().putBoolean(screen.getString(R.string.keep_in_memory_key), true).commit();
		assertTrue(screen.application.settingsChanged);
		screen.application.settingsChanged = false;
		prefs.edit().putInt(screen.getString(R.string.desktop_icon_size_value), 120).commit();
		assertTrue(screen.application.settingsChanged);

		Preference portrait = pref(R.string.portrait_wallpaper_mode_key);
		// Portrait wallpaper mode starts disabled while wallpaper scrolling is on. Committing
		// scrolling off must enable it without any click.
		assertFalse(portrait.isEnabled());
		prefs.edit().putBoolean(screen.getString(R.string.wallpaper_scrolling_key), false).commit();
		assertTrue(portrait.isEnabled());
	}

	@Test
	public void aboutEntriesDoWhatTheySay() {
		click(pref(R.string.upgrade_to_plus_key));
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The upgrade dialog's positive button must open the Play Store page for the plus package.
		assertEquals("http://play.google.com/store/apps/details?id=" + UpgradeDialogBuilder.PLUS_PACKAGE,
				nextStarted().getDataString());

		click(pref(R.string.rate_key));
		assertEquals("http://play.google.com/store/apps/details?id=com.aldaria.hololauncher", nextStarted().getDataString());
		click(screen.findPreference("pref_more_apps"));
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// These listeners are called with a null preference, so they must not use their argument.
		new HoloNotifierClickListener(screen).onPreferenceClick(null);
		assertEquals("http://play.google.com/store/apps/details?id=com.aldaria.notifier", nextStarted().getDataString());
		new EditTabsClickListener(screen).onPreferenceClick(null);
		assertEquals(EditTabsActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(pref(R.string.set_default_launcher_key));
		assertEquals(android.provider.Settings.ACTION_HOME_SETTINGS, nextStarted().getAction());

		click(pref(R.string.launcher_version_key));
		// The dialog shows version name and code as "name (code)".
		assertEquals("1.0 (1)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(screen.findPreference("pref_copyright"));
		assertEquals(screen.getString(R.string.copyright_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Restart must start a home intent, kill the app's own process and finish the screen.
		click(pref(R.string.restart_launcher_key));
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(screen.isFinishing());
	}
}
