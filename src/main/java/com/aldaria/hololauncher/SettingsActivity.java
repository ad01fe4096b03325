/*
 * Builds the launcher's preference screen from an XML resource, wires click and change listeners
 * onto its entries, and removes or trims entries depending on whether the license check reports
 * the plus edition. Each time the screen becomes visible, onStart rewrites summaries from the
 * settings store, and onSharedPreferenceChanged keeps them current while setting the application's
 * settingsChanged flag for keys the launcher must reload. Choosing APP or SHORTCUT for a key or
 * gesture action starts a selection activity from onPreferenceChange, and onActivityResult writes
 * the result back into the store. A shortcut pick passes through two or three activity requests
 * and relies on pending target keys that survive activity recreation. Picked folder and dock
 * backgrounds are decoded and saved as PNG files in an images folder under the app's private files
 * directory.
 */
package com.aldaria.hololauncher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.android.launcher3.license.LicenseChecker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registered as a shared-preference listener from the end of onCreate until onDestroy, and as a
 * change listener on each entry passed to listenForChange. Both callbacks check ignoreChanges
 * before doing anything.
 */
public class SettingsActivity extends PreferenceActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener,
    Preference.OnPreferenceChangeListener {
  /**
   * Request codes for startActivityForResult; onActivityResult dispatches on them, so each value
   * must stay distinct. The shortcut flow chains SELECT_SHORTCUT into either PICK_ACTIVITY or
   * CREATE_SHORTCUT, and both of those end in the same save step.
   */
  public static final int PICK_APP = 1;
  public static final int PICK_FOLDER_BACKGROUND_IMAGE = 5;
  public static final int SELECT_SHORTCUT = 2;
  public static final int CREATE_SHORTCUT = 3;
  public static final int PICK_ACTIVITY = 4;
  public static final int PICK_DOCK_BACKGROUND_IMAGE = 6;
  public static final int CAPTURE_DOCK_BACKGROUND = 7;

  /**
   * Dialog ids go to showDialog and onCreateDialog, a separate number space from the request
   * codes, so DIALOG_PROGRESS sharing the value 1 with PICK_APP causes no clash.
   */
  public static final int DIALOG_PROGRESS = 1;
  public static final int DIALOG_UPGRADE_TO_PLUS = 2;
  public static final int DIALOG_DOCK_BACKGROUND = 3;

  LayoutInflater layoutInflater;
  PackageManager packageManager;
  /**
   * Read by onStart to fill summaries and written by onActivityResult with the picked names,
   * components and intent URIs.
   */
  HiddenAppsStore settings;
  /**
   * Stays empty, and versionCode stays 0, when the package lookup in onCreate throws; the version
   * title then shows only the app name followed by a space.
   */
  String versionName = "";
  int versionCode = 0;
  LauncherApplication application;
  /**
   * Created when the activity object is constructed, so it posts to the looper of the thread that
   * builds the activity.
   */
  final Handler handler = new Handler();
  private LicenseChecker licenseChecker;
  /**
   * Starts false; while it is true, onSharedPreferenceChanged does nothing and onPreferenceChange
   * starts no picker and accepts every new value.
   */
  boolean ignoreChanges = false;
  /**
   * Set once from the license check in onCreate; it decides which entries are removed, whether
   * transition lists are trimmed and whether the app name gets a suffix.
   */
  boolean plus = false;
  /**
   * Target store keys for the shortcut pick in progress. pickShortcut sets them,
   * onSaveInstanceState stores them and onCreate restores them, because the activity can be
   * recreated while the picker activities are in front.
   */
  private String pendingNameKey;
  private String pendingIntentKey;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.packageManager = getPackageManager();
    this.licenseChecker = new LicenseChecker(this);
    // Must be read before getAppName and before the plus and non-plus branches below, which both
    // depend on it.
    this.plus = this.licenseChecker.isPlus();
    this.application = (LauncherApplication) getApplicationContext();
    // Has to run before any findPreference call; without the inflated hierarchy every lookup
    // returns null and each null-guarded wiring step below is skipped.
    addPreferencesFromResource(R.xml.settings);
    this.settings = new HiddenAppsStore(this);
    // On a first launch the bundle is null and both pending keys stay null until a shortcut pick
    // starts.
    if (savedInstanceState != null) {
      this.pendingNameKey = savedInstanceState.getString("pendingNameKey");
      this.pendingIntentKey = savedInstanceState.getString("pendingIntentKey");
    }

    // Any failure here is swallowed and leaves the default version name and code in place.
    try {
      PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
      versionName = pi.versionName;
      versionCode = pi.versionCode;
    } catch (Exception e) {
    }

    Preference editScreensPreference = findPreference(getString(R.string.edit_screens_key));
    if (editScreensPreference != null) {
      // The framework starts this intent when the entry is clicked; Launcher receives the custom
      // action with the ACTION extra instead of a click listener running here.
      Intent screenIntent = new Intent(this, Launcher.class);
      screenIntent.setAction("com.aldaria.hololauncher.ACTION");
      screenIntent.putExtra("ACTION", "EDIT_SCREENS");
      editScreensPreference.setIntent(screenIntent);
    }
    Preference defaultLauncherPreference = findPreference(getString(R.string.set_default_launcher_key));
    if (defaultLauncherPreference != null) {
      defaultLauncherPreference.setOnPreferenceClickListener(new DefaultLauncherClickListener(this));
    }
    Preference hideAppsPreference = findPreference(getString(R.string.hide_apps_key));
    if (hideAppsPreference != null) {
      Intent hideAppsIntent = new Intent(this, HideAppsActivity.class);
      hideAppsPreference.setIntent(hideAppsIntent);
    }
    Preference editTabsPreference = findPreference(getString(R.string.edit_tabs_key));
    if (editTabsPreference != null) {
      editTabsPreference.setOnPreferenceClickListener(new EditTabsClickListener(this));
    }
    Preference drawerBackgroundColorPreference = findPreference(getString(R.string.drawer_background_color_key));
    if (drawerBackgroundColorPreference != null) {
      drawerBackgroundColorPreference.setOnPreferenceClickListener(new DrawerBackgroundColorClickListener(this));
    }
    // onPreferenceChange opens the dock background dialog when the value 1 is chosen for this
    // list.
    listenForChange(R.string.dock_background_key);

    Preference backupSettingsPreference = findPreference(getString(R.string.backup_settings_key));
    if (backupSettingsPreference != null) {
      backupSettingsPreference.setOnPreferenceClickListener(new BackupSettingsClickListener(this));
    }
    Preference restoreSettingsPreference = findPreference(getString(R.string.restore_settings_key));
    if (restoreSettingsPreference != null) {
      restoreSettingsPreference.setOnPreferenceClickListener(new RestoreSettingsClickListener(this));
    }
    Preference resetSettingsPreference = findPreference(getString(R.string.reset_settings_key));
    if (resetSettingsPreference != null) {
      resetSettingsPreference.setOnPreferenceClickListener(new ResetSettingsClickListener(this));
    }
    Preference backupShortcutsPreference = findPreference(getString(R.string.backup_shortcuts_key));
    if (backupShortcutsPreference != null) {
      backupShortcutsPreference.setOnPreferenceClickListener(new BackupShortcutsClickListener(this));
    }
    Preference restoreShortcutsPreference = findPreference(getString(R.string.restore_shortcuts_key));
    if (restoreShortcutsPreference != null) {
      restoreShortcutsPreference.setOnPreferenceClickListener(new RestoreShortcutsClickListener(this));
    }
    Preference aboutPreferencesPreference = findPreference(getString(R.string.about_preferences_key));
    if (aboutPreferencesPreference != null) {
      aboutPreferencesPreference.setTitle(getAppName());
    }
    Preference launcherVersionPreference = findPreference(getString(R.string.launcher_version_key));
    if (launcherVersionPreference != null) {
      // The title is the app name (with " Plus" for the plus edition), one space, then
      // versionName.
      launcherVersionPreference.setTitle(new StringBuilder(String.valueOf(getAppName())).append(" ").append(this.versionName).toString());
      launcherVersionPreference.setOnPreferenceClickListener(new VersionClickListener(this));
    }
    Preference ratePreference = findPreference(getString(R.string.rate_key));
    if (ratePreference != null) {
      ratePreference.setOnPreferenceClickListener(new RateClickListener(this));
    }
    Preference moreAppsPreference = findPreference("pref_more_apps");
    if (moreAppsPreference != null) {
      moreAppsPreference.setOnPreferenceClickListener(new MoreAppsClickListener(this));
    }
    Preference copyrightPreference = findPreference("pref_copyright");
    if (copyrightPreference != null) {
      copyrightPreference.setOnPreferenceClickListener(new CopyrightClickListener(this));
    }
    Preference restartPreference = findPreference(getString(R.string.restart_launcher_key));
    if (restartPreference != null) {
      restartPreference.setOnPreferenceClickListener(new RestartLauncherClickListener(this));
    }
    // Looks up the same inflated hierarchy as the activity's findPreference calls above.
    PreferenceManager preferenceManager = getPreferenceManager();
    Preference iconPackPreference = preferenceManager.findPreference(getString(R.string.icon_pack_key));
    if (iconPackPreference != null) {
      iconPackPreference.setOnPreferenceClickListener(new IconPackClickListener(this));
    }
    Preference folderLabelColorPreference = preferenceManager.findPreference(getString(R.string.folder_label_color_key));
    if (folderLabelColorPreference != null) {
      folderLabelColorPreference.setOnPreferenceClickListener(new FolderLabelColorClickListener(this));
    }
    Preference desktopLabelColorPreference = preferenceManager.findPreference(getString(R.string.desktop_label_color_key));
    if (desktopLabelColorPreference != null) {
      desktopLabelColorPreference.setOnPreferenceClickListener(new DesktopLabelColorClickListener(this));
    }
    Preference drawerLabelColorPreference = preferenceManager.findPreference(getString(R.string.drawer_label_color_key));
    if (drawerLabelColorPreference != null) {
      drawerLabelColorPreference.setOnPreferenceClickListener(new DrawerLabelColorClickListener(this));
    }
    Preference drawerTabColorPreference = preferenceManager.findPreference(getString(R.string.drawer_tab_color_key));
    if (drawerTabColorPreference != null) {
      drawerTabColorPreference.setOnPreferenceClickListener(new DrawerTabColorClickListener(this));
    }
    // onPreferenceChange opens an image chooser when the value 3 is chosen for the folder
    // background.
    listenForChange(R.string.folder_background_key);

    Preference badgeBackgroundColorPreference = preferenceManager.findPreference(getString(R.string.badge_background_color_key));
    if (badgeBackgroundColorPreference != null) {
      badgeBackgroundColorPreference.setOnPreferenceClickListener(new BadgeBackgroundColorClickListener(this));
    }
    Preference badgeTextColorPreference = preferenceManager.findPreference(getString(R.string.badge_text_color_key));
    if (badgeTextColorPreference != null) {
      badgeTextColorPreference.setOnPreferenceClickListener(new BadgeTextColorClickListener(this));
    }
    Preference badgeRingColorPreference = preferenceManager.findPreference(getString(R.string.badge_ring_color_key));
    if (badgeRingColorPreference != null) {
      badgeRingColorPreference.setOnPreferenceClickListener(new BadgeRingColorClickListener(this));
    }
    Preference holoNotifierPreference = preferenceManager.findPreference("holo_notifier");
    if (holoNotifierPreference != null) {
      holoNotifierPreference.setOnPreferenceClickListener(new HoloNotifierClickListener(this));
    }
    
    // Each of these entries starts an app or shortcut picker through onPreferenceChange. Some are
    // removed for the non-plus edition below; a removed entry keeps its listener but is no longer
    // shown, so it never fires.
    listenForChange(R.string.home_key_action_key);
    listenForChange(R.string.long_press_menu_key_key);
    listenForChange(R.string.pinch_in_key);
    listenForChange(R.string.pinch_out_key);
    listenForChange(R.string.swipe_up_key);
    listenForChange(R.string.swipe_down_key);
    listenForChange(R.string.two_fingers_swipe_up_key);
    listenForChange(R.string.two_fingers_swipe_down_key);
    listenForChange(R.string.double_tap_key);
    
    // Non-plus edition: plus-only entries are removed and the two upgrade entries get the plus
    // layout and upgrade click handlers. The plus branch does the reverse for the entries only
    // non-plus users need.
    if (!this.plus) {
      PreferenceGroup generalSettingsPreferenceGroup = (PreferenceGroup) findPreference(getString(R.string.general_settings_key));
      // removePreferenceByKey does nothing when the group or the key is missing, so a layout
      // without one of these entries still loads.
      removePreferenceByKey(generalSettingsPreferenceGroup, getString(R.string.enable_widgets_overlapping_key));
      
      // "root" is a literal key for the top-level group that holds the unread counts section.
      PreferenceGroup rootPreferenceGroup = (PreferenceGroup) findPreference("root");
      removePreferenceByKey(rootPreferenceGroup, getString(R.string.unread_counts_settings_key));

      PreferenceGroup desktopGesturesPreferenceGroup = (PreferenceGroup) findPreference(getString(R.string.desktop_gestures_key));
      removePreferenceByKey(desktopGesturesPreferenceGroup, getString(R.string.pinch_in_key));
      removePreferenceByKey(desktopGesturesPreferenceGroup, getString(R.string.pinch_out_key));
      removePreferenceByKey(desktopGesturesPreferenceGroup, getString(R.string.two_fingers_swipe_up_key));
      removePreferenceByKey(desktopGesturesPreferenceGroup, getString(R.string.two_fingers_swipe_down_key));
      removePreferenceByKey(desktopGesturesPreferenceGroup, getString(R.string.double_tap_key));
      
      PreferenceGroup tabSettingsPreferenceGroup = (PreferenceGroup) findPreference(getString(R.string.tab_settings_key));
      removePreferenceByKey(tabSettingsPreferenceGroup, getString(R.string.edit_tabs_key));

      // This non-plus placeholder for unread counts is kept here and removed from root in the plus
      // branch.
      Preference unreadCountsNotProPreference = findPreference("unread_counts_not_pro");
      if (unreadCountsNotProPreference != null) {
        unreadCountsNotProPreference.setLayoutResource(R.layout.plus_preference);
        unreadCountsNotProPreference.setOnPreferenceClickListener(new UnreadCountsPlusClickListener(this));
      }
      Preference upgradeToPlusPreference = findPreference(getString(R.string.upgrade_to_plus_key));
      if (upgradeToPlusPreference != null) {
        upgradeToPlusPreference.setLayoutResource(R.layout.plus_preference);
        upgradeToPlusPreference.setOnPreferenceClickListener(new UpgradeToPlusClickListener(this));
      }
    } else {
      // The plus edition drops the hide recent and hide favorite tab toggles and the upgrade entry
      // from the about group.
      PreferenceGroup tabSettingsPreferenceGroup = (PreferenceGroup) findPreference(getString(R.string.tab_settings_key));
      removePreferenceByKey(tabSettingsPreferenceGroup, getString(R.string.hide_recent_tab_key));
      removePreferenceByKey(tabSettingsPreferenceGroup, getString(R.string.hide_favorite_tab_key));
      
      PreferenceGroup rootPreferenceGroup = (PreferenceGroup) findPreference("root");
      removePreferenceByKey(rootPreferenceGroup, "unread_counts_not_pro");
      
      PreferenceGroup aboutPreferencesPreferenceGroup = (PreferenceGroup) findPreference(getString(R.string.about_preferences_key));
      removePreferenceByKey(aboutPreferencesPreferenceGroup, getString(R.string.upgrade_to_plus_key));
    }

    // Runs after the branch on purpose; trimListEntries itself returns at once for the plus
    // edition.
    trimListEntries(findPreference(getString(R.string.desktop_transition_effect_key)));
    trimListEntries(findPreference(getString(R.string.drawer_transition_effect_key)));

    // Paired with the unregister call in onDestroy; both go through the same default
    // SharedPreferences so the listener is removed again.
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

    // Page view is sent once per creation, only when the application's tracking flag is on.
    if (this.application.trackingEnabled)
      Tracker.getInstance(this).trackPageView("/PreferenceCache");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Null values are stored too, so onCreate restores null when no shortcut pick was pending.
    outState.putString("pendingNameKey", this.pendingNameKey);
    outState.putString("pendingIntentKey", this.pendingIntentKey);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistered after super.onDestroy; until then, changes made while the activity is stopped
    // still update summaries and flags.
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onStart() {
    // Summaries are rebuilt here rather than only in onCreate, so values written while another
    // activity was in front appear when this screen returns.
    super.onStart();

    Preference desktopPreference = findPreference(getString(R.string.desktop_grid_key));
    if (desktopPreference != null) {
      desktopPreference.setSummary(this.settings.getDesktopGrid());
    }

    Preference drawerPortraitPreference = findPreference(getString(R.string.drawer_portrait_grid_key));
    if (drawerPortraitPreference != null) {
      drawerPortraitPreference.setSummary(this.settings.getDrawerPortraitGrid());
    }

    Preference drawerLandscapePreference = findPreference(getString(R.string.drawer_landscape_grid_key));
    if (drawerLandscapePreference != null) {
      drawerLandscapePreference.setSummary(this.settings.getDrawerLandscapeGrid());
    }

    Preference portraitWallpaperModePreference = findPreference(getString(R.string.portrait_wallpaper_mode_key));
    if (portraitWallpaperModePreference != null) {
      // Portrait wallpaper mode is only enabled while wallpaper scrolling is off;
      // onSharedPreferenceChanged applies the same rule when scrolling changes.
      boolean portraitModeEnabled = !this.settings.isWallpaperScrolling();
      portraitWallpaperModePreference.setEnabled(portraitModeEnabled);
    }

    Preference iconPackPreference = findPreference(getString(R.string.icon_pack_key));
    if (iconPackPreference != null) {
      iconPackPreference.setSummary(this.settings.getIconPackName());
    }

    // updateListSummary ignores null and non-list entries, so keys missing from this edition's
    // screen are skipped.
    updateListSummary(findPreference(getString(R.string.screen_orientation_key)));

    updateListSummary(findPreference(getString(R.string.desktop_horizontal_margin_key)));
    updateListSummary(findPreference(getString(R.string.desktop_vertical_margin_key)));
    updateListSummary(findPreference(getString(R.string.desktop_transition_effect_key)));
    updateListSummary(findPreference(getString(R.string.desktop_scrolling_cache_key)));

    updateListSummary(findPreference(getString(R.string.drawer_style_key)));
    updateListSummary(findPreference(getString(R.string.drawer_horizontal_margin_key)));
    updateListSummary(findPreference(getString(R.string.drawer_transition_effect_key)));
    updateListSummary(findPreference(getString(R.string.drawer_scrolling_cache_key)));
    updateListSummary(findPreference(getString(R.string.drawer_tab_icon_key)));
    updateListSummary(findPreference(getString(R.string.drawer_open_close_animation_key)));

    updateListSummary(findPreference(getString(R.string.dock_pages_key)));
    updateListSummary(findPreference(getString(R.string.dock_icons_key)));
    updateListSummary(findPreference(getString(R.string.dock_horizontal_margin_key)));
    updateListSummary(findPreference(getString(R.string.dock_vertical_margin_key)));
    updateListSummary(findPreference(getString(R.string.dock_background_key)));

    updateListSummary(findPreference(getString(R.string.folder_preview_key)));
    updateListSummary(findPreference(getString(R.string.folder_background_key)));

    updateListSummary(findPreference(getString(R.string.auto_update_key)));
    
    // For APP or SHORTCUT the list label would only show the generic choice, so the summary shows
    // the stored name of the picked app or shortcut instead; any other value falls back to the
    // selected list label.
    Preference homeKeyActionPreference = findPreference(getString(R.string.home_key_action_key));
    if (homeKeyActionPreference != null) {
      String value = this.settings.getHomeKeyAction();
      if ("APP".equals(value)) {
        homeKeyActionPreference.setSummary(this.settings.getString("home_key_action_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        homeKeyActionPreference.setSummary(this.settings.getString("home_key_action_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.home_key_action_key)));
      }
    }
    
    // Same three-way rule as the home key action, reading its own name keys.
    Preference longPressMenuKeyPreference = findPreference(getString(R.string.long_press_menu_key_key));
    if (longPressMenuKeyPreference != null) {
      String value = this.settings.getLongPressMenuKeyAction();
      if ("APP".equals(value)) {
        longPressMenuKeyPreference.setSummary(this.settings.getString("long_press_menu_action_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        longPressMenuKeyPreference.setSummary(this.settings.getString("long_press_menu_action_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.long_press_menu_key_key)));
      }
    }
    
    // For the non-plus edition this entry has been removed, findPreference returns null and the
    // whole block is skipped; the same holds for the other plus-only gestures below.
    Preference pinchInPreference = findPreference(getString(R.string.pinch_in_key));
    if (pinchInPreference != null) {
      String value = this.settings.getPinchInAction();
      if ("APP".equals(value)) {
        pinchInPreference.setSummary(this.settings.getString("pinch_in_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        pinchInPreference.setSummary(this.settings.getString("pinch_in_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.pinch_in_key)));
      }
    }
    
    Preference pinchOutPreference = findPreference(getString(R.string.pinch_out_key));
    if (pinchOutPreference != null) {
      String value = this.settings.getPinchOutAction();
      if ("APP".equals(value)) {
        pinchOutPreference.setSummary(this.settings.getString("pinch_out_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        pinchOutPreference.setSummary(this.settings.getString("pinch_out_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.pinch_out_key)));
      }
    }
    
    Preference swipeUpPreference = findPreference(getString(R.string.swipe_up_key));
    if (swipeUpPreference != null) {
      String value = this.settings.getSwipeUpAction();
      if ("APP".equals(value)) {
        swipeUpPreference.setSummary(this.settings.getString("swipe_up_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        swipeUpPreference.setSummary(this.settings.getString("swipe_up_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.swipe_up_key)));
      }
    }
    
    Preference swipeDownPreference = findPreference(getString(R.string.swipe_down_key));
    if (swipeDownPreference != null) {
      String value = this.settings.getSwipeDownAction();
      if ("APP".equals(value)) {
        swipeDownPreference.setSummary(this.settings.getString("swipe_down_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        swipeDownPreference.setSummary(this.settings.getString("swipe_down_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.swipe_down_key)));
      }
    }
    
    Preference twoFingersSwipeUpPreference = findPreference(getString(R.string.two_fingers_swipe_up_key));
    if (twoFingersSwipeUpPreference != null) {
      String value = this.settings.getTwoFingersSwipeUpAction();
      if ("APP".equals(value)) {
        twoFingersSwipeUpPreference.setSummary(this.settings.getString("two_fingers_swipe_up_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        twoFingersSwipeUpPreference.setSummary(this.settings.getString("two_fingers_swipe_up_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.two_fingers_swipe_up_key)));
      }
    }
    
    Preference twoFingersSwipeDownPreference = findPreference(getString(R.string.two_fingers_swipe_down_key));
    if (twoFingersSwipeDownPreference != null) {
      String value = this.settings.getTwoFingersSwipeDownAction();
      if ("APP".equals(value)) {
        twoFingersSwipeDownPreference.setSummary(this.settings.getString("two_fingers_swipe_down_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        twoFingersSwipeDownPreference.setSummary(this.settings.getString("two_fingers_swipe_down_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.two_fingers_swipe_down_key)));
      }
    }
    
    Preference doubleTapPreference = findPreference(getString(R.string.double_tap_key));
    if (doubleTapPreference != null) {
      String value = this.settings.getDoubleTapAction();
      if ("APP".equals(value)) {
        doubleTapPreference.setSummary(this.settings.getString("double_tap_app_name"));
      } else if ("SHORTCUT".equals(value)) {
        doubleTapPreference.setSummary(this.settings.getString("double_tap_shortcut_name"));
      } else {
        updateListSummary(findPreference(getString(R.string.double_tap_key)));
      }
    }
  }

  // Timestamped file name used for settings backups.
  static String getBackupFileName() {
    // The pattern gives the date, an underscore, then hour, minute and second with no separators,
    // so a time of 14:05:09 contributes 140509; the default locale and time zone are used, and two
    // backups in the same second get the same name.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
    Date now = new Date();
    return new StringBuilder(String.valueOf(format.format(now))).append(".bak").toString();
  }

  /**
   * Appends " Plus" for the plus edition; used for both the about group title and the version
   * entry title.
   */
  private String getAppName() {
    String appName = getString(R.string.application_name);
    if (this.plus == true) {
      appName = new StringBuilder(String.valueOf(appName)).append(" Plus").toString();
    }
    return appName;
  }

  /**
   * Detects the package by asking for its info: NameNotFoundException means it is absent, and the
   * flag stays false.
   */
  final boolean isNotifierInstalled() {
    boolean installed = false;
    PackageManager pm = getPackageManager();
    try {
      pm.getPackageInfo("com.aldaria.notifier", 0);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return installed;
  }

  // Non-plus users only get the first two entries of the list.
  private void trimListEntries(Preference pref) {
    // A ListPreference with entries A, B, C, D and values a, b, c, d becomes A, B and a, b; both
    // arrays are cut at the same index so labels and values stay paired. Nothing changes unless
    // both arrays hold more than two items.
    if (!this.plus && pref != null && pref instanceof ListPreference) {
      ListPreference list = (ListPreference) pref;
      CharSequence[] entries = list.getEntries();
      CharSequence[] entryValues = list.getEntryValues();
      if (entries.length > 2 && entryValues.length > 2) {
        CharSequence[] newEntries = new CharSequence[2];
        for (int i = 0; i < 2; i++) {
          newEntries[i] = entries[i];
        }
        list.setEntries(newEntries);
        CharSequence[] newEntryValues = new CharSequence[2];
        for (int i = 0; i < 2; i++) {
          newEntryValues[i] = entryValues[i];
        }
        list.setEntryValues(newEntryValues);
      }
    }
  }

  /**
   * The key is looked up across the whole screen, and group.removePreference removes the entry
   * only when it is a direct child of group.
   */
  private void removePreferenceByKey(PreferenceGroup group, String key) {
    if (group != null) {
      Preference toRemove = findPreference(key);
      if (toRemove != null) {
        group.removePreference(toRemove);
      }
    }
  }

  /**
   * Entries missing from this edition's screen are skipped, so no listener is attached to them.
   */
  private void listenForChange(int keyResId) {
    Preference preference = findPreference(getString(keyResId));
    if (preference != null) {
      preference.setOnPreferenceChangeListener(this);
    }
  }

  /**
   * Sends each storage key along with its current value, so the selection screen can show the
   * present choice and hand the keys back. The request code is PICK_APP, which is the code
   * onActivityResult checks.
   */
  private void pickApp(String nameKey, String componentKey, String intentKey) {
    Intent intent = new Intent(this, SelectAppActivity.class);

    intent.putExtra(SelectAppActivity.EXTRA_NAME_KEY, nameKey);
    intent.putExtra(SelectAppActivity.EXTRA_NAME, this.settings.getString(nameKey));
    intent.putExtra(SelectAppActivity.EXTRA_COMPONENT_KEY, componentKey);
    intent.putExtra(SelectAppActivity.EXTRA_COMPONENT, this.settings.getString(componentKey));
    intent.putExtra(SelectAppActivity.EXTRA_INTENT_KEY, intentKey);
    intent.putExtra(SelectAppActivity.EXTRA_INTENT, this.settings.getString(intentKey));
    // When the selection screen can't be started, a toast is shown, no result comes back and the
    // store keeps its old values.
    safeStartActivity(intent, PICK_APP);
  }
  
  /**
   * The two target keys are kept in fields, and in the saved state, because the shortcut result
   * comes back through one or two further activities that do not carry them. onActivityResult
   * writes the chosen name and intent URI under these keys. A later call overwrites both, so only
   * the most recent pick is saved.
   */
  private void pickShortcut(String nameKey, String intentKey) {
      this.pendingNameKey = nameKey;
      this.pendingIntentKey = intentKey;

    // Adds an extra "activities" choice to the system shortcut picker; onActivityResult recognises
    // it by this label and opens ActivityListActivity instead of a shortcut creator.
    Bundle bundle = new Bundle();
    ArrayList<String> names = new ArrayList<String>();
    names.add(getString(R.string.group_activities));
    bundle.putStringArrayList("android.intent.extra.shortcut.NAME", names);

    ArrayList<ShortcutIconResource> icons = new ArrayList<ShortcutIconResource>();
    // Icon shown next to that extra choice, taken from this app's launcher icon.
    ShortcutIconResource resource = ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
    icons.add(resource);
    bundle.putParcelableArrayList("android.intent.extra.shortcut.ICON_RESOURCE", icons);

    // PICK_ACTIVITY with a CREATE_SHORTCUT intent in EXTRA_INTENT lists every activity that
    // handles shortcut creation, plus the extra entry from the bundle.
    Intent pickIntent = new Intent("android.intent.action.PICK_ACTIVITY");
    pickIntent.putExtra("android.intent.extra.INTENT", new Intent("android.intent.action.CREATE_SHORTCUT"));
    pickIntent.putExtra("android.intent.extra.TITLE", getText(R.string.title_select_shortcut));
    pickIntent.putExtras(bundle);
    safeStartActivity(pickIntent, SELECT_SHORTCUT);
  }

  /**
   * Both failure modes show a short toast and return without a result, so onActivityResult is
   * never called for that request and callers need no other handling.
   */
  private void safeStartActivity(Intent intent, int requestCode) {
    try {
      startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
    } catch (SecurityException e) {
      Toast.makeText(this, R.string.launch_activity_error_msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Writes the bitmap to images/dock.png in the private files directory, replacing any earlier
   * file, and creates the folder on first use. A null bitmap does nothing.
   */
  private void saveDockBackground(Bitmap bitmap) {
    if (bitmap != null) {
      BufferedOutputStream stream = null;
      try {
        File imagesDir = new File(getFilesDir(), "images");
        if (!imagesDir.exists()) {
          imagesDir.mkdirs();
        }
        File file = new File(imagesDir, "dock.png");
        stream = new BufferedOutputStream(new FileOutputStream(file));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Set only when opening the file and compressing raised no exception; any exception is
        // swallowed and the flag stays as it was.
        this.application.settingsChanged = true;
      } catch (Exception e) {
      } finally {
        if (stream != null) {
          try {
            stream.close();
          } catch (Exception e) {
          }
        }
      }
      // Recycled only after the stream is closed; the caller's bitmap can't be drawn afterwards.
      bitmap.recycle();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled result or missing data ends every flow here, including a half-finished shortcut
    // pick, and the pending keys are left unchanged.
    if ((data != null) && (resultCode == Activity.RESULT_OK)) {
      // Each key and value pair is saved only when its key is non-empty, and the value itself may
      // be null. An exception partway through is swallowed, so pairs already written stay, for
      // example the name without the component.
      if (requestCode == PICK_APP) {
        try {
          String nameKey = data.getStringExtra(SelectAppActivity.EXTRA_NAME_KEY);
          String name = data.getStringExtra(SelectAppActivity.EXTRA_NAME);
          if (!TextUtils.isEmpty(nameKey)) {
              this.settings.saveString(nameKey, name);
          }
          String componentKey = data.getStringExtra(SelectAppActivity.EXTRA_COMPONENT_KEY);
          String component = data.getStringExtra(SelectAppActivity.EXTRA_COMPONENT);
          if (!TextUtils.isEmpty(componentKey)) {
              this.settings.saveString(componentKey, component);
          }
          String intentKey = data.getStringExtra(SelectAppActivity.EXTRA_INTENT_KEY);
          String intentUri = data.getStringExtra(SelectAppActivity.EXTRA_INTENT);
          if (!TextUtils.isEmpty(intentKey)) {
              this.settings.saveString(intentKey, intentUri);
          }
        } catch (Exception e) {
        }
      } else if (requestCode == PICK_FOLDER_BACKGROUND_IMAGE) {
        // Same save sequence as saveDockBackground, written inline to images/folder_bg.png; a null
        // URI or a failed decode leaves the old file in place.
        Uri selectedImageUri = data.getData();
        if (selectedImageUri != null) {
          Bitmap bitmap = AppListUtils.decodeFolderBackground(this, selectedImageUri);
          if (bitmap != null) {
            BufferedOutputStream stream = null;
            try {
              File imagesFolder = new File(getFilesDir(), "images");
              if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
              }
              File file = new File(imagesFolder, "folder_bg.png");
              stream = new BufferedOutputStream(new FileOutputStream(file));
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
              application.settingsChanged = true;
            } catch (Exception e) {
            } finally {
              if (stream != null) {
                try {
                  stream.close();
                } catch (Exception e) {
                }
              }
            }
            bitmap.recycle();
          }
        }
      } else if (requestCode == PICK_DOCK_BACKGROUND_IMAGE) {
        if (data != null) {
          Uri selectedImageUri = data.getData();
          // The URI is passed as returned, and saveDockBackground ignores a null bitmap from the
          // decoder.
          Bitmap bitmap = AppListUtils.decodeDockBackground(this, selectedImageUri);
          saveDockBackground(bitmap);
        }
      } else {
        if (requestCode == CAPTURE_DOCK_BACKGROUND) {
          // The picture arrives as a Bitmap in the "data" extra rather than through a URI.
          Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
          saveDockBackground(bitmap);
        } else if (requestCode == SELECT_SHORTCUT) {
          // Matching the returned name against the label added in pickShortcut tells the extra
          // "activities" choice apart from a real shortcut creator; any other result is an intent
          // for the chosen creator and is started as CREATE_SHORTCUT.
          String selectedShortcutName = data.getStringExtra("android.intent.extra.shortcut.NAME");
          if (this.getResources().getString(R.string.group_activities).equals(selectedShortcutName)) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityListActivity.class);
            safeStartActivity(intent, PICK_ACTIVITY);
          } else {
            safeStartActivity(data, CREATE_SHORTCUT);
          }
        } else if (requestCode == PICK_ACTIVITY || requestCode == CREATE_SHORTCUT) {
          // Both PICK_ACTIVITY and CREATE_SHORTCUT return the shortcut intent and its name under
          // the standard shortcut extras, so one save step serves both.
          Intent selectedIntent = (Intent) data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
          String selectedName = data.getStringExtra("android.intent.extra.shortcut.NAME");
          if ((selectedIntent != null) && (selectedName != null)) {
              this.settings.saveString(this.pendingNameKey, selectedName);
              // The intent is stored as a URI string from toUri(0), which Intent.parseUri can turn
              // back into an intent.
              this.settings.saveString(this.pendingIntentKey, selectedIntent.toUri(0));
          }
        }
      }
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Keys with no entry on this screen, such as the name and intent keys written by the pickers,
    // give a null preference and are ignored.
    if (!this.ignoreChanges) {
      final Preference pref = findPreference(key);
      if (pref != null) {
        if (pref instanceof ListPreference) {
          // The summary is refreshed before the flag logic below, so list entries in the reload
          // set get both updates.
          updateListSummary(pref);
        }
        // Keys whose change requires the launcher to reload its settings.
        if (key.equals(getString(R.string.keep_in_memory_key))
            || key.equals(getString(R.string.use_ics_search_widget_key))
            || key.equals(getString(R.string.enable_scrollable_widgets_key))
            || key.equals(HiddenAppsStore.KEY_DESKTOP_WRAP_AROUND)
            || key.equals(HiddenAppsStore.KEY_DESKTOP_SCROLL_SPEED)
            || key.equals(getString(R.string.desktop_horizontal_margin_key))
            || key.equals(getString(R.string.desktop_vertical_margin_key))
            || key.equals(getString(R.string.desktop_transition_effect_key))
            || key.equals(getString(R.string.portrait_wallpaper_mode_key))
            || key.equals(getString(R.string.show_desktop_indicator_key))
            || key.equals(getString(R.string.autohide_desktop_indicator_key))
            || key.equals(getString(R.string.hide_desktop_icon_labels_key))
            || key.equals(getString(R.string.hide_shadow_key))
            || key.equals(getString(R.string.hide_crosshairs_key))
            || key.equals(getString(R.string.auto_stretch_key))
            || key.equals(getString(R.string.drawer_style_key))
            || key.equals(HiddenAppsStore.KEY_DRAWER_LOCKED)
            || key.equals(HiddenAppsStore.KEY_DRAWER_DEFAULT_PAGE)
            || key.equals(HiddenAppsStore.KEY_DRAWER_SCROLL_SPEED)
            || key.equals(HiddenAppsStore.KEY_DRAWER_INFINITE_SCROLL)
            || key.equals(getString(R.string.drawer_horizontal_margin_key))
            || key.equals(getString(R.string.drawer_transition_effect_key))
              
            || key.equals(getString(R.string.enable_drawer_tabs_key))
            || key.equals(getString(R.string.join_all_tabs_key))
            || key.equals(getString(R.string.hide_recent_tab_key))
            || key.equals(getString(R.string.hide_favorite_tab_key))
            || key.equals(getString(R.string.drawer_tab_icon_key))
              
            || key.equals(getString(R.string.show_drawer_indicator_key))
            || key.equals(getString(R.string.autohide_drawer_indicator_key))
            || key.equals(getString(R.string.show_home_button_key))
            || key.equals(getString(R.string.hide_drawer_icon_labels_key))
            || key.equals(getString(R.string.enable_dock_key))
            || key.equals(getString(R.string.dock_pages_key))
            || key.equals(getString(R.string.dock_icons_key))
            || key.equals(getString(R.string.dock_horizontal_margin_key))
            || key.equals(getString(R.string.dock_vertical_margin_key))
            || key.equals(getString(R.string.dock_background_key))
            || key.equals(getString(R.string.show_dock_indicator_key))
            || key.equals(getString(R.string.autohide_dock_indicator_key))
            || key.equals(getString(R.string.dock_as_overlay_key))
            || key.equals(getString(R.string.hide_folder_icon_labels_key))
            || key.equals(getString(R.string.folder_labels_in_single_line_key))
            || key.equals(getString(R.string.folder_preview_key))
            || key.equals(getString(R.string.folder_background_key))
            || key.equals(getString(R.string.folder_icon_size_key))
            || key.equals(getString(R.string.folder_text_size_key))
            || key.equals(getString(R.string.hide_desktop_label_shadow_key))
            || key.equals(getString(R.string.desktop_labels_in_single_line_key))
            || key.equals(getString(R.string.drawer_labels_in_single_line_key))
            || key.equals(getString(R.string.desktop_icon_size_value))
            || key.equals(getString(R.string.desktop_text_size_key))
            || key.equals(getString(R.string.drawer_icon_size_key))
            || key.equals(getString(R.string.drawer_text_size_key))
            || key.equals(getString(R.string.dock_icon_size_key))
              
            || key.equals(getString(R.string.enable_unread_counts_key))
              
            || key.equals(getString(R.string.auto_report_error_usage_key))) {
          // This class only ever sets the flag to true for these keys.
          this.application.settingsChanged = true;
        } else if (key.equals(getString(R.string.desktop_grid_key))) {
          // The grid entries aren't lists, so their summaries come from the store's formatted grid
          // value.
          pref.setSummary(this.settings.getDesktopGrid());
          this.application.settingsChanged = true;
        } else if (key.equals(getString(R.string.wallpaper_scrolling_key))) {
          // Wallpaper scrolling only toggles whether portrait mode is enabled and doesn't set
          // settingsChanged.
          Preference portraitWallpaperModePreference = findPreference(getString(R.string.portrait_wallpaper_mode_key));
          if (portraitWallpaperModePreference != null) {
            portraitWallpaperModePreference.setEnabled(!this.settings.isWallpaperScrolling());
          }
        } else if (key.equals(getString(R.string.drawer_portrait_grid_key))) {
          pref.setSummary(this.settings.getDrawerPortraitGrid());
          this.application.settingsChanged = true;
        } else if (key.equals(getString(R.string.drawer_landscape_grid_key))) {
          pref.setSummary(this.settings.getDrawerLandscapeGrid());
          this.application.settingsChanged = true;
        }
      }
    }
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // Returning true lets the framework save the new value, false rejects it. Values are accepted
    // before any picker returns, so a cancelled pick keeps the new choice with the earlier stored
    // name.
    boolean ret = true;
    if (!this.ignoreChanges) {
      String key = preference.getKey();

      if (key.equals(getString(R.string.dock_background_key))) {
        // Throws NumberFormatException for non-numeric values. Only 1 opens the dock background
        // dialog; other values are simply accepted.
        int value = Integer.parseInt(String.valueOf(newValue));
        switch (value) {
        case 1:
          showDialog(DIALOG_DOCK_BACKGROUND);
          break;
        }
      } else if (key.equals(getString(R.string.folder_background_key))) {
        // Only 3 opens the image chooser; a failure to start it is swallowed and the value is
        // still accepted.
        int value = Integer.parseInt(String.valueOf(newValue));
        switch (value) {
        case 3:
          try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_icon)), PICK_FOLDER_BACKGROUND_IMAGE);
          } catch (Exception e) {
          }
          break;
        }
      } else if (key.equals(getString(R.string.home_key_action_key))) {
        // APP starts pickApp with this action's three store keys and SHORTCUT starts pickShortcut
        // with two; any other value is accepted with no picker. The branches below repeat this
        // pattern with their own key prefixes.
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("home_key_action_app_name", "home_key_action_app_component", "home_key_action_app_intent");
        } else if ("SHORTCUT".equals(action)) {
            pickShortcut("home_key_action_shortcut_name", "home_key_action_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.long_press_menu_key_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("long_press_menu_action_app_name", "long_press_menu_action_app_component", "long_press_menu_action_app_intent");
        } else if ("SHORTCUT".equals(action)) {
            pickShortcut("long_press_menu_action_shortcut_name", "long_press_menu_action_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.pinch_in_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("pinch_in_app_name", "pinch_in_app_component", "pinch_in_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("pinch_in_shortcut_name", "pinch_in_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.pinch_out_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("pinch_out_app_name", "pinch_out_app_component", "pinch_out_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("pinch_out_shortcut_name", "pinch_out_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.swipe_up_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("swipe_up_app_name", "swipe_up_app_component", "swipe_up_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("swipe_up_shortcut_name", "swipe_up_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.swipe_down_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("swipe_down_app_name", "swipe_down_app_component", "swipe_down_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("swipe_down_shortcut_name", "swipe_down_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.two_fingers_swipe_up_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("two_fingers_swipe_up_app_name", "two_fingers_swipe_up_app_component", "two_fingers_swipe_up_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("two_fingers_swipe_up_shortcut_name", "two_fingers_swipe_up_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.two_fingers_swipe_down_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("two_fingers_swipe_down_app_name", "two_fingers_swipe_down_app_component", "two_fingers_swipe_down_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("two_fingers_swipe_down_shortcut_name", "two_fingers_swipe_down_shortcut_intent");
        }
      } else if (key.equals(getString(R.string.double_tap_key))) {
        String action = String.valueOf(newValue);
        if ("APP".equals(action)) {
          pickApp("double_tap_app_name", "double_tap_app_component", "double_tap_app_intent");
        } else if ("SHORTCUT".equals(action)) {
          pickShortcut("double_tap_shortcut_name", "double_tap_shortcut_intent");
        }
      } else {
        // Only reached for an entry that has this listener but matches none of the keys above; the
        // change is rejected and not saved.
        ret = false;
      }
    }
    return ret;
  }

  /**
   * getEntry returns the label of the current value, or null when the value matches no entry,
   * which clears the summary.
   */
  private static void updateListSummary(Preference pref) {
    if (pref != null && pref instanceof ListPreference) {
      ListPreference list = (ListPreference) pref;
      CharSequence entry = list.getEntry();
      pref.setSummary(entry);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Managed dialogs are created once per id and reused by later showDialog calls, so the
    // builders run only the first time each dialog is shown.
    Dialog dialog = null;
    switch (id) {
    case DIALOG_UPGRADE_TO_PLUS: {
      UpgradeDialogBuilder builder = new UpgradeDialogBuilder(this);
      dialog = builder.create();
      break;
    }
    case DIALOG_DOCK_BACKGROUND: {
      DockBackgroundDialogBuilder builder = new DockBackgroundDialogBuilder(this);
      dialog = builder.create();
      break;
    }
    case DIALOG_PROGRESS: {
      // Not cancelable, so only hideProgress or the activity ending removes it.
      ProgressDialog progress = new ProgressDialog(this);
      dialog = progress;
      progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progress.setTitle(R.string.running);
      progress.setMessage(getString(R.string.running));
      progress.setIndeterminate(true);
      progress.setCancelable(false);
      break;
    }
    default: {
      dialog = super.onCreateDialog(id);
      break;
    }
    }
    return dialog;
  }

  public final void showProgress() {
    // Shows the shared progress dialog created under DIALOG_PROGRESS.
    showDialog(DIALOG_PROGRESS);
  }

  public final void hideProgress() {
    try {
      // Can be called whether or not showProgress ran first.
      dismissDialog(DIALOG_PROGRESS);
    } catch (IllegalArgumentException e) {
      // The dialog is not showing.
    }
  }

}
