/*
 * Thin wrapper over the default SharedPreferences and the app's resources. Hidden apps and other
 * plain strings go through getString and saveString, with "" as the empty value. The grid,
 * wallpaper and icon-pack getters look up keys by resource string and fall back to resource
 * defaults, and every gesture getter shares getAction, which falls back to DO_NOTHING.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * The app's default preferences: the hidden-app list (component keys joined by ";") and the
 * string values the settings screens store.
 */
public class HiddenAppsStore {
	/**
	 * Preference key of the hidden-apps string, used by getHiddenApps and setHiddenApps.
	 */
	static final String HIDDEN_APPS = "hidden_apps";

	/** Keys of settings in xml/settings that the launcher reads and that have no R.string key. */
	public static final String KEY_DESKTOP_WRAP_AROUND = "desktop_wrap_around";
	public static final String KEY_DESKTOP_SCROLL_SPEED = "desktop_scroll_speed";
	public static final String KEY_DRAWER_INFINITE_SCROLL = "drawer_infinite_scroll";
	public static final String KEY_DRAWER_SCROLL_SPEED = "drawer_scroll_speed";
	public static final String KEY_DRAWER_DEFAULT_PAGE = "drawer_default_page";
	public static final String KEY_DRAWER_LOCKED = "drawer_locked";

	/** The preferences themselves. */
	public final SharedPreferences prefs;
	private final Resources res;

	public HiddenAppsStore(Context context) {
		// These are the default shared preferences, which Preference screens write to unless set
		// otherwise.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		res = context.getResources();
	}

	public String getHiddenApps() {
		return getString(HIDDEN_APPS);
	}

	public void setHiddenApps(String apps) {
		saveString(HIDDEN_APPS, apps);
	}

	/** The stored value, or "" when there is none. */
	public String getString(String key) {
		// Callers cannot tell a missing key from an empty stored value.
		return prefs.getString(key, "");
	}

	public void saveString(String key, String value) {
		// commit writes to storage before returning, on the calling thread.
		prefs.edit().putString(key, value).commit();
	}

	/** The grids as GridPickerPreference stores them, "rows x columns". */
	public String getDesktopGrid() {
		// With nothing stored, the text of desktop_grid_default is returned; nothing here parses
		// rows or columns.
		return prefs.getString(res.getString(R.string.desktop_grid_key), res.getString(R.string.desktop_grid_default));
	}

	public String getDrawerPortraitGrid() {
		return prefs.getString(res.getString(R.string.drawer_portrait_grid_key), res.getString(R.string.drawer_portrait_grid_default));
	}

	public String getDrawerLandscapeGrid() {
		return prefs.getString(res.getString(R.string.drawer_landscape_grid_key), res.getString(R.string.drawer_landscape_grid_default));
	}

	public boolean isWallpaperScrolling() {
		// Wallpaper scrolling is on when nothing is stored.
		return prefs.getBoolean(res.getString(R.string.wallpaper_scrolling_key), true);
	}

	/** The chosen icon pack's name (IconPackClickListener stores it), or "Default icons". */
	public String getIconPackName() {
		String name = prefs.getString("icon_pack_name", "");
		// An empty stored name, as the default-icons entry saves, falls back to the icon_pack_none
		// string.
		return name.length() > 0 ? name : res.getString(R.string.icon_pack_none);
	}

	/** The gesture's action, one of the values of @array/gesture_values. */
	private String getAction(int keyId) {
		// Each gesture getter passes its own key resource; with nothing stored, the action is
		// DO_NOTHING.
		return prefs.getString(res.getString(keyId), "DO_NOTHING");
	}

	public String getHomeKeyAction() {
		return getAction(R.string.home_key_action_key);
	}

	public String getLongPressMenuKeyAction() {
		return getAction(R.string.long_press_menu_key_key);
	}

	public String getPinchInAction() {
		return getAction(R.string.pinch_in_key);
	}

	public String getPinchOutAction() {
		return getAction(R.string.pinch_out_key);
	}

	public String getSwipeUpAction() {
		return getAction(R.string.swipe_up_key);
	}

	public String getSwipeDownAction() {
		return getAction(R.string.swipe_down_key);
	}

	public String getTwoFingersSwipeUpAction() {
		return getAction(R.string.two_fingers_swipe_up_key);
	}

	public String getTwoFingersSwipeDownAction() {
		return getAction(R.string.two_fingers_swipe_down_key);
	}

	public String getDoubleTapAction() {
		return getAction(R.string.double_tap_key);
	}
}
