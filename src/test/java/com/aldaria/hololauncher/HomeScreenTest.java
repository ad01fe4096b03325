/*
 * Checks the launcher's home screen, driving the Workspace with synthetic touch events from ev,
 * drag and pinch. start builds the activity and runs one scroll step, and settle finishes a page
 * scroll before its result is read. Settings go into the default shared preferences before start,
 * or before a pause and resume when the test checks reloading. Results are read from the
 * workspace's pages, the dock, static LauncherModel fields and the activities the launcher starts.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.android.launcher3.LauncherState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The home screen: pages, dock, swipes and effects, overview, gestures, page editor, binding, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Starts the launcher and runs its first frame's scroll step (the pages' first layout leaves the scroller running). */
	private static Launcher start() {
		final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.getWorkspace().computeScroll();
		return launcher;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets a page scroll finish: the scroller ends, then the pending page is taken. */
	private static void settle(Workspace ws) {
		idle(2000);
		ws.computeScroll();
		ws.computeScroll();
	}

	/** A touch event with one pointer per x, y pair, at time t. */
	private static MotionEvent ev(long t, int action, float... xy) {
		// Coordinates come as x, y pairs; an odd trailing value is ignored.
		final int n = xy.length / 2;
		final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event has down time 0, so events sent in sequence belong to one gesture. Only the
		// event time t differs, and the shorter the time between moves, the faster the gesture
		// reads.
		return MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A one-finger drag from (x0, y0) to (x1, y1) in five steps of dt ms. */
	private static void drag(View v, float x0, float y0, float x1, float y1, int dt) {
		v.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, x0, y0));
		for (int i = 1; i <= 5; i++) {
			// Example: drag(ws, w - 20, 200, w / 2 + 20, 210, 10) sends moves at 10 to 50 ms, each
			// a fifth of the way, and lifts at 60 ms.
			v.dispatchTouchEvent(ev(dt * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5));
		}
		v.dispatchTouchEvent(ev(dt * 6, MotionEvent.ACTION_UP, x1, y1));
	}

	/** A pinch about x 200: two fingers from 300 apart to 100 (in), or the other way. */
	private static void pinch(View v, boolean in) {
		// Pinching in, the fingers start at x 50 and 350 (300 apart) and move to 150 and 250 (100
		// apart); pinching out swaps the two. No up event is sent, so the gesture is left open.
		final float a = in ? 150 : 50, b = in ? 50 : 150;
		v.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, 200 - a, 200));
		// The action carries pointer index 1 in its index bits, telling the receiver that the
		// second finger went down.
		v.dispatchTouchEvent(ev(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				200 - a, 200, 200 + a, 200));
		v.dispatchTouchEvent(ev(20, MotionEvent.ACTION_MOVE, 200 - b, 200, 200 + b, 200));
	}

	@Test
	@Config(qualifiers = "w320dp-h1300dp") // the built-in wallpaper (922x1024) is wider but shorter than the desktop
	public void startShowsPagesAtTheMiddleDefaultPageTheIndicatorAndTheDock() throws Exception {
		final Launcher launcher = start();
		final Workspace ws = launcher.getWorkspace();
		// Five pages, with page 2, the middle one, shown first.
		assertEquals(5, ws.getChildCount());
		assertEquals(2, ws.currentPage);
		assertEquals(View.VISIBLE, launcher.getHotseat().getVisibility());
		assertEquals(1, launcher.getHotseat().getChildCount());
		assertEquals(View.VISIBLE, ((ViewGroup) launcher.findViewById(R.id.desktop_indicator)).getChildAt(0).getVisibility());
		// Padded above and below only: its right edge shows the wallpaper, not the fill above it.
		final java.lang.reflect.Field field = Workspace.class.getDeclaredField("wallpaperBitmap");
		field.setAccessible(true);
		final Bitmap wallpaper = (Bitmap) field.get(ws);
		assertEquals(ws.getHeight(), wallpaper.getHeight());
		assertNotEquals(wallpaper.getPixel(0, 0), wallpaper.getPixel(wallpaper.getWidth() - 1, wallpaper.getHeight() / 2));
	}

	@Test
	public void swipesMovePagesWrapAroundAndEveryEffectTransformsThePages() {
		prefs().edit().putBoolean("desktop_wrap_around", true).commit();
		final Workspace ws = start().getWorkspace();
		final int w = ws.getWidth();
		// A fast drag of about half the width to the left, in 10 ms steps, is expected to move
		// from page 2 to page 3.
		drag(ws, w - 20, 200, w / 2 + 20, 210, 10);
		settle(ws);
		assertEquals(3, ws.currentPage);
		assertEquals("the indicator hides (autohide is on)", View.INVISIBLE, ((ViewGroup) ws.launcher.findViewById(R.id.desktop_indicator)).getChildAt(0).getVisibility());
		// Only 30 px over 600 ms, too short and slow to change page.
		drag(ws, w / 2, 200, w / 2 - 30, 200, 100);
		settle(ws);
		assertEquals("a short drag snaps back", 3, ws.currentPage);
		ws.setCurrentPageImmediate(4);
		// From the last page (4), a swipe left wraps to page 0 because desktop_wrap_around is on.
		drag(ws, w - 20, 200, 20, 200, 10);
		settle(ws);
		assertEquals("past the last page comes the first", 0, ws.currentPage);

		final Canvas canvas = new Canvas(Bitmap.createBitmap(w, ws.getHeight(), Bitmap.Config.ARGB_8888));
		final int[] effects = { 1, 2, 3, 4, 5, 6, 7, 20 };
		for (int i = 0; i < effects.length; i++) {
			ws.pageEffect = effects[i];
			// Scrolls a third of a page past page 1, so page 2 is partly in view. Each effect must
			// leave page 2 with some non-identity transform or translation.
			ws.scrollTo(w + w / 3 + i, 0);
			ws.draw(canvas);
			final PageTransform t = ws.pageTransforms[2];
			final View page = ws.getChildAt(2);
			assertTrue("effect " + effects[i], t.scaleX != 1 || t.rotation != 0 || t.rotationY != 0 || t.alpha != 1
					|| t.translationX != 0 || page.getTranslationX() != 0);
		}
	}

	@Test
	public void pinchInOpensTheOverviewAndATapOnAPageSelectsItAndClosesIt() {
		final Launcher launcher = start();
		final Workspace ws = launcher.getWorkspace();
		final Canvas canvas = new Canvas(Bitmap.createBitmap(ws.getWidth(), ws.getHeight(), Bitmap.Config.ARGB_8888));
		pinch(ws, true);
		// The launcher stops being interactive while the overview is open.
		assertFalse(launcher.isInteractive());
		// Two frames 500 ms apart, so the overview has been drawn after its animation time has
		// passed before the tap is hit-tested.
		ws.draw(canvas);
		idle(500);
		ws.draw(canvas);
		// five pages: rows of 2, 1 and 2 slots; page 4 is the right slot of the last row
		final float x = ws.getWidth() * 3 / 4f, y = ws.getHeight() * 5 / 6f;
		assertTrue(ws.onInterceptTouchEvent(ev(0, MotionEvent.ACTION_DOWN, x, y)));
		assertEquals(4, ws.currentPage);
		assertTrue(launcher.isInteractive());
		ws.setCurrentPage(-1, false);
		assertEquals("an index below 0 selects the first page", 0, ws.currentPage);
	}

	@Test
	public void swipesRunTheirStoredActionsAndShortOnesNothing() {
		final ComponentName app = new ComponentName("org.example.mail", "org.example.mail.Main");
		// The stored action is APP, and the app to start is kept as an intent URI from toUri(0).
		prefs().edit().putString("swipe_up", "APP")
				.putString("swipe_up_app_intent", new Intent(Intent.ACTION_MAIN).setComponent(app).toUri(0)).commit();
		final Launcher launcher = start();
		final Workspace ws = launcher.getWorkspace();
		// Drops activities started while launching, so only starts caused by the swipes below are
		// seen.
		shadowOf(launcher).clearNextStartedActivities();
		// An upward move of twice touchSlop is too short to count as a swipe and starts nothing;
		// the 300 px swipe after it starts the stored app.
		drag(ws, 200, 300, 200, 300 - ws.touchSlop * 2, 10);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		drag(ws, 200, 350, 200, 50, 10);
		assertEquals(app, shadowOf(launcher).getNextStartedActivity().getComponent());
	}

	@Test
	public void onAFreshStartASwipeUpOpensTheDrawerWhichListsTheSettings() {
		final Launcher launcher = start();
		// With no swipe setting stored, a swipe up is expected to open the drawer. The drawer then
		// has a "Home Screen settings" entry that opens SettingsActivity.
		drag(launcher.getWorkspace(), 200, 350, 200, 50, 10);
		idle(500);
		assertTrue(launcher.isDrawerOpen());
		final ViewGroup grid = ((PagedViewCellLayout) launcher.tabHost.pagedView.getChildAt(0)).getChildrenLayout();
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i)).getText().toString().equals("Home Screen settings")) {
				grid.getChildAt(i).performClick();
			}
		}
		idle(500);
		assertEquals(new ComponentName(launcher, SettingsActivity.class), shadowOf(launcher).getNextStartedActivity().getComponent());
	}

	@Test
	public void plusGesturesRunNothingForANonPlusUser() {
		prefs().edit().putString("double_tap", "LAUNCHER_SETTINGS").putString("pinch_out", "LAUNCHER_SETTINGS")
				.putString("two_fingers_swipe_down", "DEFAULT_SCREEN").commit();
		final Launcher launcher = start();
		// The gestures below are set to real actions, but isPlus is false, so none of them may
		// act.
		assertFalse(LauncherState.getInstance().isPlus);
		final Workspace ws = launcher.getWorkspace();
		shadowOf(launcher).clearNextStartedActivities();
		// Two down and up pairs at the same point form a double tap.
		for (int i = 0; i < 2; i++) {
			ws.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, 200, 200));
			ws.dispatchTouchEvent(ev(10, MotionEvent.ACTION_UP, 200, 200));
		}
		pinch(ws, false);
		assertNull("double tap and pinch out", shadowOf(launcher).getNextStartedActivity());

		ws.setCurrentPageImmediate(0);
		ws.computeScroll();
		// Two fingers go down near the top of page 0 and are lifted 300 px lower with no move
		// events in between; the test expects the page to stay at 0.
		ws.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, 100, 50));
		ws.dispatchTouchEvent(ev(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 50, 200, 50));
		ws.dispatchTouchEvent(ev(50, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				100, 350, 200, 350));
		settle(ws);
		assertEquals("two fingers down: not the default page", 0, ws.currentPage);
	}

	@Test
	public void pageEditorAddsMovesAndRemovesPagesAndTheCountIsKept() {
		// The EDIT_SCREENS extra opens the launcher with the page editor showing.
		final Intent edit = new Intent(RuntimeEnvironment.getApplication(), Launcher.class).putExtra("ACTION", "EDIT_SCREENS");
		final Launcher launcher = Robolectric.buildActivity(Launcher.class, edit).setup().get();
		final Workspace ws = launcher.getWorkspace();
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.page_editor).getVisibility());
		final View third = ws.getChildAt(2);
		// Two adds take five pages to seven; page_left then moves the original third page to index
		// 1, and one remove leaves six.
		launcher.findViewById(R.id.page_add).performClick();
		launcher.findViewById(R.id.page_add).performClick();
		launcher.findViewById(R.id.page_left).performClick();
		assertEquals(third, ws.getChildAt(1));
		launcher.findViewById(R.id.page_remove).performClick();
		assertEquals(6, ws.getChildCount());
		launcher.findViewById(R.id.page_done).performClick();
		assertEquals(View.GONE, launcher.findViewById(R.id.page_editor).getVisibility());
		// A launcher started afterwards reads six pages, so the editor stored the new count.
		assertEquals(6, start().getWorkspace().getChildCount());
	}

	@Test
	public void storedItemsAreBoundButTheCheckKeepsThemOutOfTheCells() {
		final Launcher context = start();
		final ShortcutInfo item = new ShortcutInfo();
		item.title = "Mail";
		item.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("org.example.mail", "org.example.mail.Main"));
		// The shortcut and the folder are stored with container values -100 and -101, and a
		// shortcut is put inside the folder by its id.
		LauncherModel.addItemToDatabase(context, item, -100, 1, 0, 0);
		final FolderInfo folder = new FolderInfo();
		folder.title = "Work";
		LauncherModel.addItemToDatabase(context, folder, -101, 0, 1, 0);
		LauncherModel.addItemToDatabase(context, new ShortcutInfo(new AppInfo(item.intent.getComponent(), "Mail", null, 1)),
				folder.id, 0, 0, 0);

		final Launcher launcher = start();
		// After a new start the folder holds its one item, yet neither page 1's cell (0, 0) nor
		// the dock's first layout has a view.
		assertEquals(1, Launcher.folders.get(folder.id).contents.size());
		assertNull(((CellLayout) launcher.getWorkspace().getChildAt(1)).getChildAtCell(0, 0));
		assertEquals(0, launcher.getHotseat().getLayout(0).getShortcutsContainer().getChildCount());
	}

	@Test
	public void unreadCountsAreQueriedOnResumeAndPutOnTheAppsIcons() {
		prefs().edit().putBoolean("enable_unread_counts", true).commit();
		final Launcher launcher = start();
		// On start, with unread counts on, the launcher is expected to send a
		// com.aldaria.notifier.QUERY broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.aldaria.notifier.QUERY".equals(i.getAction())));

		final ShortcutInfo info = new ShortcutInfo();
		info.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("org.example.mail", "org.example.mail.Main"));
		info.setIcon(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
		final CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(2);
		// An icon for the mail package is put on page 2. The SEND broadcast with a count of 3 for
		// that package is expected to give the icon a top drawable.
		final BubbleTextView icon = (BubbleTextView) launcher.createShortcut(page, info);
		page.addViewToCell(icon, -1, 1, new CellLayout.LayoutParams(0, 0, 1, 1), true);
		launcher.sendBroadcast(new Intent("com.aldaria.notifier.SEND").putExtra("package", "org.example.mail").putExtra("count", 3));
		idle(10);
		assertNotNull(icon.getCompoundDrawables()[1]);
	}

	@Test
	public void changedSettingsAreAppliedOnResume() {
		final ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		prefs().edit().putString("desktop_transition_effect", "4").putInt("desktop_grid_rows", 5)
				.putInt("desktop_grid_columns", 6).commit();
		((LauncherApplication) RuntimeEnvironment.getApplication()).settingsChanged = true;
		controller.pause().resume();
		idle(10);
		assertEquals(4, controller.get().getWorkspace().pageEffect);
		assertEquals(6, LauncherModel.cellCountX);
		assertEquals(5, LauncherModel.cellCountY);
	}

	@Test
	public void settingsWithoutAReloadAreReadAgainOnResume() {
		final ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		final Launcher launcher = controller.get();
		// Opens and closes the drawer once before the settings change, so the resume must pick up
		// the new values without any reload flag set.
		launcher.showTabs();
		launcher.hideTabs();
		prefs().edit().putString("swipe_up", "LAUNCHER_SETTINGS").putString("screen_orientation", "1")
				.putString("drawer_open_close_animation", "2").commit();
		controller.pause().resume();
		launcher.showTabs();
		assertTrue(((AnimationSet) launcher.tabHost.showAnimation).getAnimations().get(0) instanceof ScaleAnimation);
		launcher.hideTabs();
		launcher.getWorkspace().computeScroll();
		shadowOf(launcher).clearNextStartedActivities();
		drag(launcher.getWorkspace(), 200, 350, 200, 50, 10);
		// After the resume, a swipe up opens SettingsActivity and orientation "1" requests
		// portrait.
		assertEquals(new ComponentName(launcher, SettingsActivity.class), shadowOf(launcher).getNextStartedActivity().getComponent());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
	}
}
