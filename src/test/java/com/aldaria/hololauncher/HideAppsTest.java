/*
 * Checks HideAppsActivity, which lists installed apps with checkboxes and on OK saves the checked
 * apps' component keys, joined by ";", to HiddenAppsStore. Rows are found by key, not by a fixed
 * position. Results are read back both from the store and from the checkboxes of a newly built
 * screen.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HideAppsTest {
	private final HiddenAppsStore store = new HiddenAppsStore(RuntimeEnvironment.getApplication());

	private int row(HideAppsActivity screen, String key) {
		// Linear search over the screen's app list; a key that is not listed fails with an
		// AssertionError naming it.
		for (int i = 0; i < screen.apps.size(); i++)
			if (((AppInfo) screen.apps.get(i)).getComponentKey().equals(key)) return i;
		throw new AssertionError(key);
	}

	private boolean shownChecked(HideAppsActivity screen, int position) {
		ListView list = screen.findViewById(android.R.id.list);
		// Builds a new row view from the adapter, so the result is the checked state the adapter
		// renders, not that of a row already on screen.
		return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.app_checked)).isChecked();
	}

	@Test
	public void checkedAppsAreSavedJoinedAndShownCheckedNextTime() {
		String a = TestApps.install("org.a", "Alpha");
		String b = TestApps.install("org.b", "Beta");
		String c = TestApps.install("org.c", "Gamma");
		HideAppsActivity screen = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		// Clicks c, a, b and b. The second click on b unchecks it again, so only a and c are
		// saved, and a comes first even though c was clicked first.
		for (String key : new String[] { c, a, b, b }) {
			int position = row(screen, key);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		}
		screen.findViewById(R.id.ok).performClick();
		assertEquals(a + ";" + c, store.getHiddenApps());
		assertTrue(screen.isFinishing());

		HideAppsActivity again = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
		assertTrue(shownChecked(again, row(again, a)));
		assertFalse(shownChecked(again, row(again, b)));
		assertTrue(shownChecked(again, row(again, c)));
	}

	@Test
	public void savedKeysOfMissingAppsAreDroppedAndNoneCheckedSavesEmpty() {
		String a = TestApps.install("org.a", "Alpha");
		// The saved key of a package that is not installed has no row, so saving again keeps only
		// the key of the installed app.
		store.setHiddenApps("gone/.X;" + a);
		HideAppsActivity screen = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
		screen.findViewById(R.id.ok).performClick();
		assertEquals(a, store.getHiddenApps());

		screen = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		int position = row(screen, a);
		// Unchecking the one checked app and saving stores an empty string rather than removing
		// the key.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		screen.findViewById(R.id.ok).performClick();
		assertEquals("", store.getHiddenApps());
	}

	@Test
	public void cancelStoresNothing() {
		String a = TestApps.install("org.a", "Alpha");
		HideAppsActivity screen = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		// The id argument is 0 while the position is the app's row; the screen toggles the row
		// either way.
		list.performItemClick(list.getAdapter().getView(row(screen, a), null, list), row(screen, a), 0);
		screen.findViewById(R.id.cancel).performClick();
		// Checks that the key is absent, so cancel writes nothing at all.
		assertFalse(store.prefs.contains(HiddenAppsStore.HIDDEN_APPS));
		assertTrue(screen.isFinishing());
	}
}
