/*
 * Snapshots every stored preference into a map once per load and copies each setting into a public
 * field, so readers get plain values without touching SharedPreferences. A built-in or resource
 * default is used when a key is missing or holds the wrong type. Keys come mostly from string
 * resources, and a few from HiddenAppsStore constants or literals. Pages and Drawer are inner
 * objects filled from the same snapshot during load, and only Pages.setCount writes back. Changes
 * saved after a load stay unseen until load runs again.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * The launcher's settings, read from the preferences the settings screen writes (the default
 * preferences), with the settings tree's defaults where nothing is stored.
 */
public class LauncherSettings {
	/**
	 * Created in field initializers, which run before the constructor body, so the load called
	 * there can fill them.
	 */
	public final Pages pages = new Pages();
	public final Drawer drawer = new Drawer();

	public int columns, rows;
	public boolean scrollWallpaper;
	public int cacheQuality;
	public int desktopHorizontalMargin, desktopVerticalMargin;
	public boolean showDesktopIndicator, autohideDesktopIndicator;
	public int screenOrientation;
	public boolean hideLabels, hideItemTitle, singleLine, hideShadow, noLabelShadow;
	public int desktopLabelColor;
	public float itemFontSize;
	public int displayMode;
	public String swipeUpAction, swipeDownAction, twoFingerUpAction, twoFingerDownAction;
	public String pinchInAction, pinchOutAction, doubleTapAction, homeKeyAction, longPressMenuAction;

	public boolean dockEnabled, showDockIndicator, autohideDockIndicator;
	public boolean dockAsOverlay;
	public int dockPages, dockIcons, dockHorizontalMargin, dockVerticalMargin, dockBackground;

	public boolean singleLineLabels, mergeFolders;
	public int labelColor, folderBackground, folderPreviewStyle;
	public float labelSize;

	public boolean unreadCounts;
	public int badgeColor, badgeTextColor, badgeBorderColor;

	public DrawerMode drawerMode;
	public int drawerCellCountX, drawerCellCountY, drawerCellCountXLand, drawerCellCountYLand;
	public int portraitDrawerCols, landscapeDrawerCols;
	public int drawerDefaultPage, drawerDim, drawerAnimation, drawerCacheQuality;
	public boolean drawerLocked;
	public int drawerTextColor, tabTextColor;
	public float appFontSize;
	public boolean hideAppTitle, appSingleLine, joinTabPages, tabsEnabled;
	public boolean showDrawerIndicator, autohideDrawerIndicator;
	public String hiddenApps;
	public boolean trackWidgets;

	private final Context context;
	private final SharedPreferences prefs;
	/**
	 * The snapshot from the last load; every reader below looks keys up here, not in prefs.
	 */
	private Map<String, ?> values;

	public LauncherSettings(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		load();
	}

	/** Reads every setting again. */
	public final void load() {
		// Must be taken first, because the helpers, pages.load and drawer.load all read this map.
		values = prefs.getAll();
		final int[] desktopGrid = grid(R.string.desktop_grid_key, R.string.desktop_grid_default);
		// grid returns rows at index 0 and columns at index 1.
		rows = desktopGrid[0];
		columns = desktopGrid[1];
		pages.load();
		scrollWallpaper = bool(R.string.wallpaper_scrolling_key, true);
		cacheQuality = integer(R.string.desktop_scrolling_cache_key, 1);
		desktopHorizontalMargin = integer(R.string.desktop_horizontal_margin_key, 0);
		desktopVerticalMargin = integer(R.string.desktop_vertical_margin_key, 0);
		showDesktopIndicator = bool(R.string.show_desktop_indicator_key, true);
		autohideDesktopIndicator = bool(R.string.autohide_desktop_indicator_key, true);
		screenOrientation = integer(R.string.screen_orientation_key, 0);
		hideLabels = bool(R.string.hide_desktop_icon_labels_key, false);
		// Desktop item titles are hidden by the same switch as the labels.
		hideItemTitle = hideLabels;
		singleLine = bool(R.string.desktop_labels_in_single_line_key, true);
		hideShadow = bool(R.string.hide_shadow_key, false);
		noLabelShadow = bool(R.string.hide_desktop_label_shadow_key, false);
		desktopLabelColor = integer(R.string.desktop_label_color_key, color(R.color.default_label_color));
		// The whole-number size is widened to float; the default is parsed from a string resource.
		itemFontSize = integer(R.string.desktop_text_size_key, number(R.string.text_size_default));
		swipeUpAction = string(R.string.swipe_up_key, "OPEN_DRAWER");
		swipeDownAction = string(R.string.swipe_down_key, "DO_NOTHING");
		twoFingerUpAction = string(R.string.two_fingers_swipe_up_key, "DO_NOTHING");
		twoFingerDownAction = string(R.string.two_fingers_swipe_down_key, "DO_NOTHING");
		pinchInAction = string(R.string.pinch_in_key, "OVERVIEW");
		pinchOutAction = string(R.string.pinch_out_key, "DO_NOTHING");
		doubleTapAction = string(R.string.double_tap_key, "DO_NOTHING");
		homeKeyAction = string(R.string.home_key_action_key, "DO_NOTHING");
		longPressMenuAction = string(R.string.long_press_menu_key_key, "DO_NOTHING");

		dockEnabled = bool(R.string.enable_dock_key, true);
		// Clamped so that a stored 0 or a negative count still gives one dock page and one icon.
		dockPages = Math.max(1, integer(R.string.dock_pages_key, 1));
		dockIcons = Math.max(1, integer(R.string.dock_icons_key, 5));
		dockHorizontalMargin = integer(R.string.dock_horizontal_margin_key, 0);
		dockVerticalMargin = integer(R.string.dock_vertical_margin_key, 0);
		dockBackground = integer(R.string.dock_background_key, 0);
		showDockIndicator = bool(R.string.show_dock_indicator_key, true);
		autohideDockIndicator = bool(R.string.autohide_dock_indicator_key, true);
		dockAsOverlay = bool(R.string.dock_as_overlay_key, false);

		singleLineLabels = bool(R.string.folder_labels_in_single_line_key, true);
		labelColor = integer(R.string.folder_label_color_key, color(R.color.default_label_color));
		labelSize = integer(R.string.folder_text_size_key, number(R.string.text_size_default));
		folderBackground = integer(R.string.folder_background_key, 1);
		folderPreviewStyle = integer(R.string.folder_preview_key, 0);

		unreadCounts = bool(R.string.enable_unread_counts_key, false);
		badgeColor = integer(R.string.badge_background_color_key, color(R.color.default_badge_background_color));
		badgeTextColor = integer(R.string.badge_text_color_key, color(R.color.default_badge_text_color));
		badgeBorderColor = integer(R.string.badge_ring_color_key, color(R.color.default_badge_ring_color));

		// Only 1 selects the vertical drawer; 0, any other number or unparsable text gives the
		// paged one.
		drawerMode = integer(R.string.drawer_style_key, 0) == 1 ? DrawerMode.VERTICAL : DrawerMode.PAGED;
		final int[] portrait = grid(R.string.drawer_portrait_grid_key, R.string.drawer_portrait_grid_default);
		drawerCellCountY = portrait[0];
		drawerCellCountX = portrait[1];
		// portraitDrawerCols and landscapeDrawerCols repeat the column counts under a second name.
		portraitDrawerCols = drawerCellCountX;
		final int[] landscape = grid(R.string.drawer_landscape_grid_key, R.string.drawer_landscape_grid_default);
		drawerCellCountYLand = landscape[0];
		drawerCellCountXLand = landscape[1];
		landscapeDrawerCols = drawerCellCountXLand;
		drawerDefaultPage = integer(HiddenAppsStore.KEY_DRAWER_DEFAULT_PAGE, 0);
		drawerLocked = bool(HiddenAppsStore.KEY_DRAWER_LOCKED, false);
		// Only the alpha byte of the stored colour is kept; for example, 0x80000000 gives 128.
		drawerDim = Color.alpha(integer(R.string.drawer_background_color_key,
				color(R.color.default_drawer_background_color)));
		drawerAnimation = integer(R.string.drawer_open_close_animation_key, 1);
		drawerCacheQuality = integer(R.string.drawer_scrolling_cache_key, 1);
		drawerTextColor = integer(R.string.drawer_label_color_key, color(R.color.default_label_color));
		tabTextColor = integer(R.string.drawer_tab_color_key, color(R.color.default_label_color));
		appFontSize = integer(R.string.drawer_text_size_key, number(R.string.text_size_default));
		hideAppTitle = bool(R.string.hide_drawer_icon_labels_key, false);
		appSingleLine = bool(R.string.drawer_labels_in_single_line_key, true);
		joinTabPages = bool(R.string.join_all_tabs_key, false);
		tabsEnabled = bool(R.string.enable_drawer_tabs_key, true);
		showDrawerIndicator = bool(R.string.show_drawer_indicator_key, true);
		autohideDrawerIndicator = bool(R.string.autohide_drawer_indicator_key, true);
		hiddenApps = string(HiddenAppsStore.HIDDEN_APPS, "");
		// Always true; no preference backs it.
		trackWidgets = true;
		// Reads from the same snapshot as the fields above, so it must run after values is set.
		drawer.load();
	}

	private String key(int keyId) {
		return context.getString(keyId);
	}

	private boolean bool(int keyId, boolean def) {
		return bool(key(keyId), def);
	}

	private boolean bool(String key, boolean def) {
		final Object v = values.get(key);
		// Only a stored Boolean counts; a value of any other type, such as the string "true",
		// yields def.
		return v instanceof Boolean ? (Boolean) v : def;
	}

	private String string(int keyId, String def) {
		return string(key(keyId), def);
	}

	private String string(String key, String def) {
		final Object v = values.get(key);
		// Any stored type is accepted through toString, so an int 3 reads as "3".
		return v != null ? v.toString() : def;
	}

	private int integer(int keyId, int def) {
		return integer(key(keyId), def);
	}

	/** List preferences store numbers as strings, seek bars and colours as ints. */
	private int integer(String key, int def) {
		final Object v = values.get(key);
		// Integers come back as they are; anything else is parsed from its trimmed text, so " 3"
		// gives 3, while "3.5" or "abc" fall back to def.
		if (v instanceof Integer) {
			return (Integer) v;
		}
		try {
			return v != null ? Integer.parseInt(v.toString().trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private int number(int resId) {
		// Throws NumberFormatException when the resource is not a whole number; unlike integer, it
		// has no fallback.
		return Integer.parseInt(context.getString(resId).trim());
	}

	private int color(int resId) {
		// Returns the packed ARGB int of the colour resource.
		return context.getResources().getColor(resId);
	}

	/** Rows and columns of a grid preference: its two ints, else its "R x C" default. */
	private int[] grid(int keyId, int defaultId) {
		// The default is split on "x", so a default such as "4 x 5" gives "4 " and " 5", which are
		// trimmed to 4 and 5.
		final String[] def = context.getString(defaultId).split("x");
		final String key = key(keyId);
		// Rows and columns are stored under the key with "_rows" and "_columns" appended, and each
		// is clamped to at least 1.
		return new int[] { Math.max(1, integer(key + "_rows", Integer.parseInt(def[0].trim()))),
				Math.max(1, integer(key + "_columns", Integer.parseInt(def[1].trim()))) };
	}

	/** The desktop pages. */
	public class Pages {
		/**
		 * A literal key, not a string resource, shared by load and setCount so the two stay in
		 * step.
		 */
		private static final String COUNT = "desktop_pages";
		private int count, transition, scrollSetting;
		private boolean wrapAround;

		void load() {
			// Five pages when nothing is stored; stored values below 1 become 1.
			count = Math.max(1, integer(COUNT, 5));
			transition = integer(R.string.desktop_transition_effect_key, 0);
			wrapAround = bool(HiddenAppsStore.KEY_DESKTOP_WRAP_AROUND, false);
			// -1 when no cap is stored.
			scrollSetting = integer(HiddenAppsStore.KEY_DESKTOP_SCROLL_SPEED, -1);
		}

		public int getCount() {
			return count;
		}

		/** Stores the number of pages (the page editor adds and removes them). */
		public void setCount(int count) {
			this.count = count;
			// The field changes at once, so callers need not reload. The count is stored as a
			// string, which integer parses back on the next load, and commit writes synchronously.
			prefs.edit().putString(COUNT, String.valueOf(count)).commit();
		}

		/** 1-based; 0 picks the middle page (no setting picks another). */
		public int getDefaultPage() {
			return 0;
		}

		public int getTransition() {
			return transition;
		}

		public boolean isWrapAround() {
			return wrapAround;
		}

		/** The scroll duration cap, -1 for none. */
		public int getScrollSetting() {
			return scrollSetting;
		}

		/** Whether the pages overshoot as they settle: no setting turns it on. */
		public boolean getSnapSetting() {
			return false;
		}
	}

	/** The drawer's paging and tab settings. */
	public class Drawer {
		private boolean hideRecent, hideFavorite, homeButton, infinite;
		private int margin, scrollCap, effect;

		/**
		 * Called from LauncherSettings.load after the snapshot is taken. The defaults leave both
		 * tabs shown, the home button off, the margin at 0 and no scroll cap.
		 */
		void load() {
			hideRecent = bool(R.string.hide_recent_tab_key, false);
			hideFavorite = bool(R.string.hide_favorite_tab_key, false);
			homeButton = bool(R.string.show_home_button_key, false);
			infinite = bool(HiddenAppsStore.KEY_DRAWER_INFINITE_SCROLL, false);
			margin = integer(R.string.drawer_horizontal_margin_key, 0);
			scrollCap = integer(HiddenAppsStore.KEY_DRAWER_SCROLL_SPEED, -1);
			effect = integer(R.string.drawer_transition_effect_key, 0);
		}

		public boolean hideRecentTab() {
			return hideRecent;
		}

		public boolean hideFavoriteTab() {
			return hideFavorite;
		}

		public boolean showHomeButton() {
			return homeButton;
		}

		public boolean isInfiniteScroll() {
			return infinite;
		}

		public int getHorizontalMargin() {
			return margin;
		}

		public int getScrollDurationCap() {
			return scrollCap;
		}

		public int getPageEffect() {
			return effect;
		}
	}
}
