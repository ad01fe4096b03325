/*
 * Keeps the app list of one drawer tab and its page count. setApps and refreshOrder rebuild the
 * list from the drawer's full list by filtering with belongs and sorting with order, while addApp,
 * removeApp and updateApp patch it one app at a time. Filter and order both read the tab type,
 * whether tabs are on, and the recent list of the prefs last passed in. updatePageCount remembers
 * the grid and mode so refreshOrder can recompute the count with them.
 */
package com.aldaria.hololauncher;

import com.aldaria.launcher.LauncherPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A tab of the app drawer: a built-in list (all, recent or favorite apps) or a custom tab whose
 * content is stored in TabStorage under its tabId.
 */
public class AppTab {
	public static final int TYPE_ALL = 0;
	public static final int TYPE_RECENT = 1;
	public static final int TYPE_FAVORITE = 2;
	public static final int TYPE_CUSTOM = 3;

	final TabStorage tabStore;
	final int type;
	public String label;
	public final String tabId;

	public AppTab(TabStorage tabStore, int type, String label, String tabId) {
		this.tabStore = tabStore;
		this.type = type;
		this.label = label;
		this.tabId = tabId;
	}

	// The drawer's part.
	/** The tab's apps in its order; hidden apps are never given to it. */
	public List apps = new ArrayList();
	/** Pages the tab takes in the drawer: grid pages, or one page in vertical mode. */
	public int pageCount = 1;
	private LauncherPrefs prefs;
	private boolean tabsEnabled;
	private boolean orderChanged;
	private int cellCountX = 1;
	private int cellCountY = 1;
	private DrawerMode mode = DrawerMode.PAGED;

	/** Takes this tab's apps from the drawer's app list. With tabs off every tab holds all apps. */
	void setApps(ArrayList all, LauncherPrefs prefs, boolean tabsEnabled) {
		this.prefs = prefs;
		this.tabsEnabled = tabsEnabled;
		apps = select(all);
	}

	void addApp(AppInfo app, boolean tabsEnabled) {
		this.tabsEnabled = tabsEnabled;
		// An app already present by component is not added twice, and the list is sorted again
		// after each add.
		if (belongs(app) && AppListUtils.findIndex((ArrayList) apps, app) < 0) {
			apps.add(app);
			Collections.sort(apps, order());
		}
	}

	void removeApp(AppInfo app) {
		int index = AppListUtils.findIndex((ArrayList) apps, app);
		if (index >= 0) {
			apps.remove(index);
		}
	}

	void updateApp(AppInfo app, boolean tabsEnabled) {
		// Removing first lets a changed title or launch count place the app where it now belongs.
		removeApp(app);
		addApp(app, tabsEnabled);
	}

	boolean isRecentOrFavorite() {
		return type == TYPE_RECENT || type == TYPE_FAVORITE;
	}

	/** Takes the apps again after a launch; true when the tab's list changed. */
	boolean refreshOrder(ArrayList all, LauncherPrefs prefs) {
		this.prefs = prefs;
		ArrayList fresh = select(all);
		// List equality is element by element, so a new order of the same apps also counts as a
		// change.
		orderChanged = !fresh.equals(apps);
		apps = fresh;
		updatePageCount(cellCountX, cellCountY, mode);
		return orderChanged;
	}

	boolean hasOrderChanged() {
		return orderChanged;
	}

	/** For example, 21 apps in a 4 x 5 grid take 2 pages; an empty tab still has its page. */
	void updatePageCount(int cellCountX, int cellCountY, DrawerMode mode) {
		this.cellCountX = cellCountX;
		this.cellCountY = cellCountY;
		this.mode = mode;
		int perPage = cellCountX * cellCountY;
		// Ceiling division: 21 apps at 20 per page gives (21 + 19) / 20 = 2; 0 apps gives 0,
		// raised to 1.
		pageCount = mode == DrawerMode.VERTICAL ? 1 : Math.max(1, (apps.size() + perPage - 1) / perPage);
	}

	private ArrayList select(ArrayList all) {
		ArrayList list = new ArrayList();
		for (Object app : all) {
			if (belongs((AppInfo) app)) {
				list.add(app);
			}
		}
		Collections.sort(list, order());
		return list;
	}

	/** RECENT: launched apps in the recent list; FAVORITE: launched apps; custom: the stored keys. */
	private boolean belongs(AppInfo app) {
		// With tabs off, every tab holds every app and is sorted by name alone.
		if (!tabsEnabled || type == TYPE_ALL) {
			return true;
		} else if (type == TYPE_RECENT) {
			return recentIndex(app) >= 0;
		} else if (type == TYPE_FAVORITE) {
			return app.launchCount > 0;
		}
		// Custom tabs store component keys joined by ';', so a key has to match in full.
		return Arrays.asList(tabStore.getTabApps(tabId).split(";")).contains(app.getComponentKey());
	}

	/** RECENT: newest launch first; FAVORITE: most launched first; otherwise and on ties by name. */
	private Comparator<AppInfo> order() {
		Comparator<AppInfo> byName = LauncherModel.APP_NAME_COMPARATOR;
		if (tabsEnabled && type == TYPE_RECENT) {
			// A lower position in the recent list sorts first, and equal positions fall back to
			// the name.
			return Comparator.<AppInfo> comparingInt(this::recentIndex).thenComparing(byName);
		} else if (tabsEnabled && type == TYPE_FAVORITE) {
			// Negating the count puts the most launched app first: 9 launches sort before 3.
			return Comparator.<AppInfo> comparingInt(a -> -a.launchCount).thenComparing(byName);
		}
		return byName;
	}

	private int recentIndex(AppInfo app) {
		// The recent list holds package names, so all activities of one package share the same
		// index, and -1 means the package is not in it.
		return Arrays.asList(prefs.recentApps.split(";")).indexOf(app.getPackageName());
	}
}
