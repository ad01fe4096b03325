/*
 * Checks the tab editor screen, EditTabsActivity, against the TabStorage it edits. The start
 * helper seeds the stored tabs before the screen is built. A test then drives the screen by
 * clicking, by feeding results back from TabSetupActivity, or by dragging rows, and finally reads
 * both the adapter and the store. Each change is expected to set the application's reloadRequired
 * flag, which the launcher checks on resume to rebuild its drawer.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditTabsTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets the application of that
	 * test and a store over it.
	 */
	private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
	private final TabStorage store = new TabStorage(app);

	/**
	 * Takes name and contents pairs. Ids come from the argument index, which steps by 2:
	 * start("A", "", "B", "x/.Y") stores t0 = A and t2 = B, with all_tabs "t0;t2". An odd argument
	 * count throws at namesAndContents[i + 1].
	 */
	private EditTabsActivity start(String... namesAndContents) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < namesAndContents.length; i += 2) {
			store.setTabName("t" + i, namesAndContents[i]);
			store.setTabApps("t" + i, namesAndContents[i + 1]);
			ids.append(i > 0 ? ";" : "").append("t" + i);
		}
		store.putValue("all_tabs", ids.toString());
		return Robolectric.buildActivity(EditTabsActivity.class).setup().get();
	}

	private static String label(EditTabsActivity screen, int position) {
		return ((AppTab) screen.adapter.getItem(position)).label;
	}

	@Test
	public void newTabIsStoredAndListedAndATappedTabIsUpdated() {
		EditTabsActivity screen = start("Games", "org.a/.Main");
		screen.findViewById(R.id.btn_new).performClick();
		Intent setup = shadowOf(screen).getNextStartedActivity();
		// The new-tab request carries the existing tab names, each prefixed with ";", so ";Games"
		// for the single tab.
		assertEquals(";Games", setup.getStringExtra(TabSetupActivity.EXTRA_NAME_LIST));
		// The RECENT_APPS contents make the added tab a TYPE_RECENT tab, and it is appended after
		// Games.
		shadowOf(screen).receiveResult(setup, Activity.RESULT_OK, new Intent()
				.putExtra(TabSetupActivity.EXTRA_RESULT_NAME, "Recent").putExtra(TabSetupActivity.EXTRA_RESULT, "RECENT_APPS"));
		assertEquals(2, screen.adapter.getCount());
		AppTab added = store.getTabs().get(1);
		assertEquals("Recent", added.label);
		assertEquals(AppTab.TYPE_RECENT, added.type);
		assertTrue(app.reloadRequired);

		// Cleared so the edit below has to set the flag again on its own.
		app.reloadRequired = false;
		screen.onItemClick(null, null, 0, 0);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals("Games", edit.getStringExtra(TabSetupActivity.EXTRA_INIT_NAME));
		assertEquals("org.a/.Main", edit.getStringExtra(TabSetupActivity.EXTRA_INIT_LIST));
		// The result echoes EXTRA_RETURN_ARG from the request; that value is what ties the reply
		// to the tab being edited, here t0.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent()
				.putExtra(TabSetupActivity.EXTRA_RETURN_ARG, edit.getStringExtra(TabSetupActivity.EXTRA_RETURN_ARG))
				.putExtra(TabSetupActivity.EXTRA_RESULT_NAME, "Play").putExtra(TabSetupActivity.EXTRA_RESULT, "org.b/.Main"));
		assertEquals("Play", label(screen, 0));
		assertEquals("Play", store.getTabName("t0"));
		assertEquals("org.b/.Main", store.getTabApps("t0"));
		assertTrue(app.reloadRequired);
	}

	private static void touch(View list, int action, View row) {
		// Aims at the vertical middle of the row, a quarter of the way across. All events are
		// built with the current uptime.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getWidth() / 4f, y, 0));
	}

	@Test
	public void draggingATabToAnotherRowStoresTheNewOrder() {
		EditTabsActivity screen = start("A", "", "B", "", "C", "");
		DragAndDropListView list = screen.findViewById(R.id.list);
		// Idles so the rows are laid out and getChildAt returns them. The view root is then told
		// the window has focus before any touch is sent.
		shadowOf(Looper.getMainLooper()).idle();
		((ShadowViewRootImpl) Shadow.extract(list.getViewRootImpl())).callWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0));
		// Waits twice the long-press timeout after the down, so the press becomes a long press
		// before the first move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
		// Moving over rows 1 and 2 and releasing on row 2 carries A from the top to the bottom.
		// The stored order becomes t2;t4;t0 and the adapter shows A at position 2.
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(2));
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(2));
		assertEquals("t2;t4;t0", store.getAllTabs());
		assertEquals("A", label(screen, 2));
		assertTrue(app.reloadRequired);
	}

	@Test
	public void removeAsksAndYesRemovesWhileNoKeeps() {
		EditTabsActivity screen = start("A", "", "B", "x/.Y");
		shadowOf(Looper.getMainLooper()).idle();
		// Builds tab B's row straight from the adapter; its remove button is expected to ask for
		// confirmation first.
		View row = screen.adapter.getView(1, null, screen.findViewById(R.id.list));
		row.findViewById(R.id.remove_tab).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button keeps both tabs and leaves reloadRequired false, because nothing
		// changed.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, screen.adapter.getCount());
		assertFalse(app.reloadRequired);

		// The same row view is clicked again. After a yes, t2 is gone from all_tabs and its stored
		// apps are cleared to "".
		row.findViewById(R.id.remove_tab).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.adapter.getCount());
		assertEquals("t0", store.getAllTabs());
		assertEquals("", store.getTabApps("t2"));
		assertTrue(app.reloadRequired);
	}
}
