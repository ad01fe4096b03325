/*
 * Keeps two stores the launcher reads. One is an in-memory, name-sorted list of launchable
 * activities, built lazily from the package manager and patched per package by removePackage and
 * updatePackage. The other is a SQLite table of placed items, reached through static helpers.
 * Those helpers find the single model through the application context and open the database lazily
 * under the model's lock, so any Context of this app may call them. Changing the icon pack drops
 * the app list, so the next read rebuilds it with the new icons.
 */
package com.aldaria.hololauncher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The installed apps (one AppInfo per MAIN/LAUNCHER activity, sorted by name) and the item table
 * of the desktop, the dock and the folders. The table "items" has the columns _id, title, intent
 * (an intent URI), container, screen, cellX, cellY, spanX, spanY, itemType and icon (a PNG).
 */
public class LauncherModel {
	/**
	 * Orders by title with the default locale's collator, then by component name, so two
	 * activities with equal labels still sort in a fixed order.
	 */
	public static final Comparator<AppInfo> APP_NAME_COMPARATOR = new Comparator<AppInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(AppInfo a, AppInfo b) {
			int result = collator.compare(a.title.toString(), b.title.toString());
			return result != 0 ? result : a.componentName.compareTo(b.componentName);
		}
	};

	/** The desktop grid, as Workspace last set it. */
	static int cellCountX, cellCountY;

	/** The apps list; data holds the AppInfo of every launchable activity. */
	public static class AllAppsList {
		public final ArrayList<AppInfo> data = new ArrayList<AppInfo>();
	}

	private final Context context;
	private final AppRepository repository;
	private AllAppsList allApps;
	private SQLiteOpenHelper database;

	LauncherModel(Context context, AppRepository repository) {
		this.context = context;
		this.repository = repository;
	}

	/** Loaded from the package manager on first use. */
	public synchronized AllAppsList getAllAppsList() {
		// Built once; later calls return the same object, so holders of it see the changes that
		// removePackage and updatePackage make to data.
		if (allApps == null) {
			allApps = new AllAppsList();
			allApps.data.addAll(loadApps(null));
			Collections.sort(allApps.data, APP_NAME_COMPARATOR);
		}
		return allApps;
	}

	/** Takes the icon pack of the package ("" for none): the apps are read again on next use. */
	public synchronized void setIconPack(String packageName) {
		repository.setIconPack(packageName);
		// The package-manager query is deferred to the next getAllAppsList call instead of running
		// here.
		allApps = null;
	}

	/** Drops the package's apps from the list and returns them. */
	public synchronized ArrayList<AppInfo> removePackage(String pkg) {
		ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
		for (AppInfo app : getAllAppsList().data) {
			if (app.getPackageName().equals(pkg)) {
				removed.add(app);
			}
		}
		// Matches are collected first and removed after the loop, since removing while iterating
		// would throw ConcurrentModificationException.
		allApps.data.removeAll(removed);
		repository.removeIcons(pkg);
		return removed;
	}

	/** Reads the package's apps again into the list and returns them. */
	public synchronized ArrayList<AppInfo> updatePackage(String pkg) {
		// removePackage loads the list if needed, so allApps is non-null for the addAll below; the
		// new entries are appended, hence the sort again.
		removePackage(pkg);
		ArrayList<AppInfo> loaded = loadApps(pkg);
		allApps.data.addAll(loaded);
		Collections.sort(allApps.data, APP_NAME_COMPARATOR);
		return loaded;
	}

	/** One AppInfo per MAIN/LAUNCHER activity of the package, or of every package for null. */
	private ArrayList<AppInfo> loadApps(String pkg) {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		main.setPackage(pkg);
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			ActivityInfo activity = info.activityInfo;
			ComponentName component = new ComponentName(activity.packageName, activity.name);
			// Flag 1 marks an app without FLAG_SYSTEM, such as a user-installed one; a system app
			// gets 0.
			int flags = (activity.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? 1 : 0;
			apps.add(new AppInfo(component, info.loadLabel(pm), repository.getIcon(component), flags));
		}
		return apps;
	}

	public static void setGridSize(int x, int y) {
		cellCountX = x;
		cellCountY = y;
	}

	/** A view id unique to the cell: container, screen, x and y one byte each. */
	public static int getCellId(long container, int screen, int x, int y) {
		// Each part is cut to its low 8 bits. The desktop container -100 becomes 156 and the dock
		// -101 becomes 155, so desktop page 2, cell (3,1) yields 0x9C020301.
		return ((int) container & 0xFF) << 24 | (screen & 0xFF) << 16 | (x & 0xFF) << 8 | (y & 0xFF);
	}

	public static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY) {
		// The position is set on the item first, so onAddToDatabase writes the new container and
		// cell.
		place(item, container, screen, cellX, cellY);
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, in which case the item
		// still counts as having no row.
		item.id = db(context).insert("items", null, values);
	}

	public static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY) {
		// Only the four position columns are written; span, type and the other columns keep their
		// stored values.
		place(item, container, screen, cellX, cellY);
		ContentValues values = new ContentValues();
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		db(context).update("items", values, "_id=?", new String[] { String.valueOf(item.id) });
	}

	/** Adds an item that has no row yet, else moves it. */
	public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen,
			int cellX, int cellY) {
		if (item.id == -1) {
			addItemToDatabase(context, item, container, screen, cellX, cellY);
		} else {
			moveItemInDatabase(context, item, container, screen, cellX, cellY);
		}
	}

	public static void deleteItem(Context context, ItemInfo item) {
		db(context).delete("items", "_id=?", new String[] { String.valueOf(item.id) });
	}

	/** Deletes a folder's row and the rows of the items in it. */
	public static void deleteFolderContentsFromDatabase(Context context, FolderInfo info) {
		SQLiteDatabase db = db(context);
		db.delete("items", "_id=?", new String[] { String.valueOf(info.id) });
		// The second delete removes the rows whose container is the folder's id, which are the
		// items filed in it.
		db.delete("items", "container=?", new String[] { String.valueOf(info.id) });
	}

	/** Every stored item, in the order they were added. */
	public static Cursor queryItems(Context context) {
		// The caller owns the returned cursor and must close it.
		return db(context).query("items", null, null, null, null, null, "_id");
	}

	private static void place(ItemInfo item, long container, int screen, int cellX, int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
	}

	private static SQLiteDatabase db(Context context) {
		// Needs the application object to be a LauncherApplication. The helper is built from the
		// model's own context, whichever Context was passed.
		LauncherModel model = ((LauncherApplication) context.getApplicationContext()).getModel();
		synchronized (model) {
			// Created once under the model's lock, so concurrent first calls do not build two
			// helpers.
			if (model.database == null) {
				model.database = new SQLiteOpenHelper(model.context, "launcher.db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
								+ " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
								+ " spanX INTEGER, spanY INTEGER, itemType INTEGER, icon BLOB)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
			return model.database.getWritableDatabase();
		}
	}
}
