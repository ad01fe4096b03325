/*
 * Robolectric tests for TabSetupActivity, the screen that names a tab and picks its type or its
 * apps. start() launches it with the tab's current name and list and with the names of all tabs
 * joined by ";". save() types a name and presses OK. result() asserts RESULT_OK and reads the
 * returned list value. The custom-app test installs apps through TestApps and writes tab contents
 * and hidden apps to storage before the screen is built, since the screen reads them when it loads
 * its app list.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TabSetupTest {
	private TabSetupActivity start(String initName, String initList, String names) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabSetupActivity.class)
				.putExtra(TabSetupActivity.EXTRA_INIT_NAME, initName).putExtra(TabSetupActivity.EXTRA_INIT_LIST, initList)
				.putExtra(TabSetupActivity.EXTRA_NAME_LIST, names);
		TabSetupActivity screen = Robolectric.buildActivity(TabSetupActivity.class, intent).setup().get();
		// Drains work the activity posted during setup so the screen is fully filled before the
		// test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void save(TabSetupActivity screen, String name) {
		((EditText) screen.findViewById(R.id.tab_name)).setText(name);
		screen.findViewById(R.id.ok).performClick();
	}

	private static String result(TabSetupActivity screen) {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent().getStringExtra(TabSetupActivity.EXTRA_RESULT);
	}

	@Test
	public void emptyOrTakenNamesWarnAndStayWhileTheTabsOwnNameIsKept() {
		// An empty name, ";" and names that match another tab when case is ignored each raise a
		// warning and keep the screen open; the warning is dismissed so the next round sees a new
		// one.
		for (String name : new String[] { "", ";", "games", "WORK" }) {
			TabSetupActivity screen = start("Mine", "ALL_APPS", ";Games;Mine;Work");
			save(screen, name);
			AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertTrue(name, warning.isShowing());
			assertFalse(screen.isFinishing());
			warning.dismiss();
		}
		// "MINE" differs from the tab's own name "Mine" only in case, so it is accepted; the name
		// comes back as typed and the list comes back unchanged as ALL_APPS.
		TabSetupActivity screen = start("Mine", "ALL_APPS", ";Games;Mine;Work");
		save(screen, "MINE");
		assertEquals("ALL_APPS", result(screen));
		assertEquals("MINE", shadowOf(screen).getResultIntent().getStringExtra(TabSetupActivity.EXTRA_RESULT_NAME));
	}

	@Test
	public void aBuiltInTypeReturnsItsValue() {
		// Null name and list stand for a new tab, and an empty names string means no other tabs
		// exist.
		TabSetupActivity screen = start(null, null, "");
		Spinner type = screen.findViewById(R.id.tab_type);
		type.setSelection(1);
		// The spinner delivers the selection through the looper, so idling is needed before the
		// name field shows "Recent apps".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Recent apps", ((EditText) screen.findViewById(R.id.tab_name)).getText().toString());
		screen.findViewById(R.id.ok).performClick();
		assertEquals("RECENT_APPS", result(screen));
	}

	private static ArrayList<String> listed(TabSetupActivity screen) {
		ArrayList<String> keys = new ArrayList<String>();
		// filteredApps holds the rows currently listed, so this follows the ungrouped-only filter.
		for (Object app : screen.filteredApps) keys.add(((AppInfo) app).getComponentKey());
		return keys;
	}

	@Test
	public void customAppsReturnTheCheckedKeysAndUngroupedOnlyHidesOtherTabsApps() {
		String a = TestApps.install("org.a", "Alpha");
		String b = TestApps.install("org.b", "Beta");
		String c = TestApps.install("org.c", "Gamma");
		String d = TestApps.install("org.d", "Delta");
		TabStorage store = new TabStorage(RuntimeEnvironment.getApplication());
		// Tab x holds Beta and Gamma, tab y holds Alpha, and Delta plus the launcher's own
		// activities are hidden, so three apps are listed: Alpha, Beta and Gamma.
		store.putValue("all_tabs", "x;y");
		store.setTabApps("x", b + ";" + c);
		store.setTabApps("y", a);
		// The launcher's own LAUNCHER activities are listed too; they are hidden here with d.
		new HiddenAppsStore(RuntimeEnvironment.getApplication()).setHiddenApps(d + ";com.aldaria.hololauncher/com.aldaria.hololauncher.Launcher"
				+ ";com.aldaria.hololauncher/com.aldaria.hololauncher.SettingsActivity");

		// The screen edits tab Y, whose list is Alpha; with ungrouped-only, Beta and Gamma drop
		// out as x's apps, while Alpha stays because it belongs to this tab.
		TabSetupActivity screen = start("Y", a, ";X;Y");
		assertEquals(View.VISIBLE, screen.appList.getVisibility());
		assertEquals(3, listed(screen).size());
		((CheckBox) screen.findViewById(R.id.ungrouped_only)).setChecked(true);
		assertEquals("[" + a + "]", listed(screen).toString());
		((CheckBox) screen.findViewById(R.id.ungrouped_only)).setChecked(false);

		ListView list = screen.findViewById(android.R.id.list);
		// Clicking Gamma's row checks it beside the already checked Alpha, so the result is
		// Alpha's key, ";", then Gamma's key.
		int position = listed(screen).indexOf(c);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		save(screen, "Y");
		assertEquals(a + ";" + c, result(screen));
	}
}
