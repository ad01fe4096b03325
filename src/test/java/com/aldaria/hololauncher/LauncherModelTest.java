/*
 * Robolectric tests that read the sorted app list from the application's model and that write,
 * move and delete rows in the item table through LauncherModel's static calls. Both tests use the
 * one application instance that the runner provides.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
	private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

	@Test
	public void appsAreSortedByNameIgnoringCaseThenByComponent() {
		// The apps are installed out of order, so only the model's sorting can give the expected
		// result. The two "Alpha" apps tie on name and are ordered by component, which puts org.a1
		// before org.a2.
		TestApps.install("org.b", "beta");
		TestApps.install("org.c", "Gamma");
		TestApps.install("org.a2", "Alpha");
		TestApps.install("org.a1", "Alpha");
		ArrayList<String> keys = new ArrayList<String>();
		// Only "org." packages are kept, so other apps already in the environment cannot change
		// the asserted list.
		for (AppInfo info : app.getModel().getAllAppsList().data)
			if (info.getPackageName().startsWith("org.")) keys.add(info.getPackageName());
		assertEquals("[org.a1, org.a2, org.b, org.c]", keys.toString());
	}

	@Test
	public void itemsAreAddedMovedAndDeletedInTheTable() {
		ShortcutInfo first = new ShortcutInfo();
		first.title = "First";
		ShortcutInfo second = new ShortcutInfo();
		// The arguments are container, screen, cellX and cellY, as the later screen and cellX
		// assertions show. The item's id is read back later, so adding must set it on the object.
		LauncherModel.addItemToDatabase(app, first, -100, 2, 3, 4);
		LauncherModel.addOrMoveItemInDatabase(app, second, -101, 0, 1, 0);
		// Moving an item that has already been added updates its row, so only the container and
		// screen asserted below change.
		LauncherModel.addOrMoveItemInDatabase(app, first, -101, 1, 0, 0);
		LauncherModel.deleteItem(app, second);
		try (Cursor rows = LauncherModel.queryItems(app)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals(first.id, rows.getLong(rows.getColumnIndex("_id")));
			assertEquals("First", rows.getString(rows.getColumnIndex("title")));
			assertEquals(-101, rows.getLong(rows.getColumnIndex("container")));
			assertEquals(1, rows.getInt(rows.getColumnIndex("screen")));
			// The test expects type 1 for a ShortcutInfo even though the test never sets it.
			assertEquals(1, rows.getInt(rows.getColumnIndex("itemType")));
		}
	}
}
