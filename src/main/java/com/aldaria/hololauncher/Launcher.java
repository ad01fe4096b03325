package com.aldaria.hololauncher;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.aldaria.launcher.LauncherPrefs;
import com.android.launcher3.BadgeTextView;
import com.android.launcher3.BaseLauncher;
import com.android.launcher3.DebugFlags;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ShuffleActivity;
import com.android.launcher3.ShuffleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Launcher extends BaseLauncher {
	private Handler handler = new Handler();
	private com.android.launcher3.license.LicenseChecker licenseChecker;

	private final BroadcastReceiver notifierReceiver = new UnreadCountReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// checkLicense uses licenseChecker without a null check, so the checker is created before
		// the base class can call it.
		licenseChecker = new com.android.launcher3.license.LicenseChecker(this);

		super.onCreate(savedInstanceState);
		setupHome();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.aldaria.notifier.SEND");
		// Registered for the whole activity lifetime and released in onDestroy. The two calls must
		// stay paired, or the receiver leaks or unregister throws.
		registerReceiver(notifierReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(notifierReceiver);
		unregisterReceiver(packageReceiver);
	}

	@Override
	protected void onResume() {
		// the settings screen writes most settings without a reload: they are read again each time
		settings.load();
		setRequestedOrientation(settings.screenOrientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: settings.screenOrientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		tabHost.showAnimation = null;
		super.onResume();
		LauncherApplication app = (LauncherApplication) getApplication();
		// recreating builds the drawer anew too, so it takes a pending reload with it
		if (app.settingsChanged) {
			app.settingsChanged = false;
			app.reloadRequired = false;
			recreate();
		} else if (app.reloadRequired) {
			app.reloadRequired = false;
			reloadApps();
		}

		// debuggable builds show the prompt almost immediately, release builds after one day
		long upgradeInterval = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 2 : 86400000;
		// Release example: with freePlusTime at T, the prompt appears on any resume after T +
		// 86,400,000 ms, which is 24 hours.
		if (com.android.launcher3.config.LauncherConfig.getInstance().freePlusTime + upgradeInterval < System.currentTimeMillis()) {
			LauncherState.getInstance().showActivity(this, FreePlus.class, true);
		}
	}

	@Override
	public void checkLicense(boolean shown) {
		// Debuggable builds take plus status from DebugFlags.PLUS and never touch the license
		// checker.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			LauncherState.getInstance().isPlus = DebugFlags.PLUS;
		else
			LauncherState.getInstance().isPlus = licenseChecker.check(shown);

		if (!LauncherState.getInstance().isPlus) {
			LauncherState.getInstance().freeVersion.setup(this);
		}
	}

	@Override
	protected boolean isPlusEnabled() {
		return true;
	}

	@Override
	public void queryNotifier() {
		try {
			Intent intent = new Intent();
			intent.setAction("com.aldaria.notifier.QUERY");
			// Any exception from the broadcast is ignored.
			sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void showShuffle(View v) {
		LauncherState.getInstance().freeVersion.lastSelection = null;

		Intent intent = new Intent();
		intent.setClass(this, ShuffleActivity.class);
		startActivity(intent);

		// Recording the time resets the one-day window that applyBadge measures.
		LauncherState.getInstance().prefs.setLastShuffleTime(System.currentTimeMillis());

		if (v != null && v instanceof BubbleTextView) {
			BubbleTextView icon = (BubbleTextView) v;
			icon.setBadgeCount(0);
			icon.invalidate();
		}
	}

	@Override
	public boolean applyBadge(AppItemInfo info, BadgeTextView view) {
		boolean hasBadge = false;

		if (ShuffleUtils.isShuffleTarget(info.getTarget())) {
			hasBadge = true;
			view.showBadge = true;

			// abs keeps the delay positive when the clock has moved behind the stored time. For
			// example, 25 hours gives 90,000,000 ms, which is over the limit and sets the counter
			// to 1.
			long shuffleDelay = Math.abs(System.currentTimeMillis() - LauncherState.getInstance().prefs.getLastShuffleTime());
			if (shuffleDelay > 86400000)
				view.setCounter(1);
		}

		return hasBadge;
	}

	@Override
	public void showUpgradeDialog() {
		Intent intent = new Intent();
		intent.setClass(this, UpgradeDialog.class);
		startActivity(intent);
	}

	// The home screen: desktop pages, dock, overview, gestures, page editor, unread counts.
	LauncherSettings settings;
	LauncherPrefs prefs;
	boolean landscape;
	/** The dock stands at the right side (landscape), where the desktop indicator's track ends. */
	boolean hasButtonBar;
	/** A disabled dock takes no drops. */
	boolean hotseatLocked;
	ActionMode pendingAction;
	PopupWindow activePopup;
	private static int screen;
	private Workspace workspace;
	private Hotseat hotseat;
	private PageEditor pageEditor;
	private boolean overviewOpen;
	/** The notifier's unread counts by package. */
	private final HashMap<String, Integer> unreadCounts = new HashMap<String, Integer>();

	/** Reads the settings, builds the home screen and binds the stored items. */
	private void setupHome() {
		settings = new LauncherSettings(this);
		prefs = new LauncherPrefs(this);
		landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		hasButtonBar = landscape && settings.dockEnabled;
		hotseatLocked = !settings.dockEnabled;
		tabStore = new TabStorage(this);
		setContentView(R.layout.launcher);
		workspace = (Workspace) findViewById(R.id.workspace);
		hotseat = (Hotseat) findViewById(R.id.hotseat);
		layoutDock();
		workspace.indicatorEnabled = settings.showDesktopIndicator;
		workspace.indicatorAlwaysVisible = !settings.autohideDesktopIndicator;
		workspace.setGesturesEnabled(LauncherState.getInstance().isPlus);
		workspace.setOnLongClickListener(this);
		workspace.loadWallpaper();
		pageEditor = new PageEditor(this);
		setupDrawer();
		setupDragAndDrop();
		bindItems();
		workspace.post(new Runnable() {
			@Override
			public void run() {
				workspace.showIndicator(false);
				hotseat.showIndicator(false);
			}
		});
		if (isEditScreens(getIntent())) {
			pageEditor.show();
		}
	}

	/**
	 * The dock at the bottom, or at the right in landscape; the desktop (which spans the window
	 * and draws the wallpaper) keeps its pages clear of it unless the dock overlays them.
	 */
	private void layoutDock() {
		final int size = getResources().getDimensionPixelSize(R.dimen.dock_height);
		final int room = settings.dockEnabled && !settings.dockAsOverlay ? size : 0;
		final FrameLayout.LayoutParams indicator = (FrameLayout.LayoutParams) findViewById(R.id.desktop_indicator)
				.getLayoutParams();
		if (landscape) {
			hotseat.setLayoutParams(new FrameLayout.LayoutParams(size, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			workspace.setPadding(0, 0, room, 0);
			indicator.bottomMargin = 0;
			indicator.rightMargin = room;
		} else {
			workspace.setPadding(0, 0, 0, room);
			indicator.bottomMargin = room;
		}
	}

	/** Makes views of the stored desktop and dock items and places them; folder items join their folders. */
	private void bindItems() {
		final ArrayList<ShortcutInfo> folderItems = new ArrayList<ShortcutInfo>();
		final Cursor c = LauncherModel.queryItems(this);
		try {
			while (c.moveToNext()) {
				final int type = c.getInt(c.getColumnIndexOrThrow("itemType"));
				final String title = c.getString(c.getColumnIndexOrThrow("title"));
				final ItemInfo item;
				if (type == 2) {
					final FolderInfo folder = new FolderInfo();
					folder.title = title;
					item = folder;
				} else if (type == 0 || type == 1) {
					final ShortcutInfo shortcut = new ShortcutInfo();
					shortcut.itemType = type;
					shortcut.title = title;
					try {
						shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
					} catch (Exception e) {
						continue;
					}
					final byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
					if (icon != null) {
						shortcut.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
					}
					item = shortcut;
				} else {
					// the item table holds no widget ids
					continue;
				}
				item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				item.container = c.getLong(c.getColumnIndexOrThrow("container"));
				item.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
				item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
				item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
				item.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
				item.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
				if (item instanceof FolderInfo) {
					folders.put(item.id, (FolderInfo) item);
				}
				if (item.container == -100L || item.container == -101L) {
					bindItem(item);
				} else if (item instanceof ShortcutInfo) {
					folderItems.add((ShortcutInfo) item);
				}
			}
		} finally {
			c.close();
		}
		for (ShortcutInfo item : folderItems) {
			final FolderInfo folder = folders.get(item.container);
			if (folder != null) {
				folder.add(item);
			}
		}
	}

	private void bindItem(ItemInfo item) {
		final CellLayout layout = item.container == -101L ? hotseat.getLayout(item.screen)
				: (CellLayout) workspace.getChildAt(item.screen);
		if (layout != null) {
			final View view = item instanceof FolderInfo ? FolderIcon.create(this, layout, (FolderInfo) item)
					: createShortcut(layout, (ShortcutInfo) item);
			workspace.placeView(view, item.container, item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
		}
	}

	/** A desktop or dock icon for the shortcut; a tap starts it. */
	View createShortcut(CellLayout layout, ShortcutInfo info) {
		final BubbleTextView view = new BubbleTextView(this);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setTextColor(settings.desktopLabelColor);
		view.setItem(info, getAppRepository());
		view.setOnClickListener(this);
		return view;
	}

	/** A shortcut starts its intent; a folder icon opens its folder. */
	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof ShortcutInfo) {
			startIntent(((ShortcutInfo) v.getTag()).intent);
		} else if (v instanceof FolderIcon) {
			openFolder((FolderIcon) v);
		}
	}

	/** A long press on a desktop or dock item picks it up for a drag. */
	@Override
	public boolean onLongClick(View v) {
		if (overviewOpen || !workspace.isLongPressAllowed() || !(v.getParent() instanceof ShortcutsContainer)) {
			return false;
		}
		final CellLayout layout = (CellLayout) v.getParent().getParent();
		final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
		final DragViewInfo info = new DragViewInfo();
		info.cell = v;
		info.cellX = lp.cellX;
		info.cellY = lp.cellY;
		info.spanX = lp.cellHSpan;
		info.spanY = lp.cellVSpan;
		info.screen = isHotseatLayout(layout) ? hotseat.getItemIndex(layout, lp.cellX, lp.cellY)
				: workspace.indexOfChild(layout);
		workspace.startDrag(info);
		return true;
	}

	private void startIntent(Intent intent) {
		try {
			startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/** Starts an intent stored as a URI; a broken one starts nothing. */
	private void startUri(String uri) {
		try {
			startIntent(Intent.parseUri(uri, 0));
		} catch (java.net.URISyntaxException e) {
			// a broken stored intent starts nothing
		}
	}

	/**
	 * Carries out a value of the gesture lists for the gesture (SWIPE_UP, PINCH_IN, HOME_KEY, ...):
	 * APP and SHORTCUT start the intent the settings stored for that gesture.
	 */
	void runGestureAction(String action, String gesture) {
		if ("APP".equals(action) || "SHORTCUT".equals(action)) {
			startUri(new HiddenAppsStore(this).getString(actionPrefix(gesture)
					+ ("APP".equals(action) ? "_app_intent" : "_shortcut_intent")));
		} else if ("OPEN_DRAWER".equals(action)) {
			showTabs();
		} else if ("DEFAULT_SCREEN".equals(action)) {
			workspace.goToHomePage();
		} else if ("EDIT_SCREENS".equals(action)) {
			pageEditor.show();
		} else if ("OVERVIEW".equals(action)) {
			openOverview();
		} else if ("LAUNCHER_SETTINGS".equals(action)) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if ("EXPAND_NOTIFICATIONS".equals(action)) {
			try {
				final Object statusBar = getSystemService("statusbar");
				statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
			} catch (Exception e) {
				// no status bar to expand
			}
		}
	}

	/** The prefix of the settings' stored picks for a gesture, e.g. two_fingers_swipe_up. */
	static String actionPrefix(String gesture) {
		if ("HOME_KEY".equals(gesture)) {
			return "home_key_action";
		} else if ("LONG_PRESS_MENU".equals(gesture)) {
			return "long_press_menu_action";
		}
		return gesture.toLowerCase(Locale.ROOT).replace("twofinger", "two_fingers");
	}

	void openOverview() {
		if (!overviewOpen) {
			overviewOpen = true;
			workspace.startScrollAnimation(true);
		}
	}

	void closeOverview() {
		if (overviewOpen) {
			overviewOpen = false;
			workspace.startScrollAnimation(false);
		}
	}

	private static boolean isEditScreens(Intent intent) {
		return intent != null && "EDIT_SCREENS".equals(intent.getStringExtra("ACTION"));
	}

	/** The home key on the home screen closes what is open, else runs the home-key action. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (isEditScreens(intent)) {
			pageEditor.show();
		} else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
			if (!closeOpenParts()) {
				runGestureAction(settings.homeKeyAction, "HOME_KEY");
			}
		}
	}

	@Override
	public void onBackPressed() {
		closeOpenParts();
	}

	/** Closes the overview, the drawer, an open folder or the page editor; false when none was open. */
	private boolean closeOpenParts() {
		if (overviewOpen) {
			closeOverview();
		} else if (isDrawerOpen()) {
			hideTabs();
		} else if (workspace.findOpenFolder() != null) {
			closeFolder();
		} else if (pageEditor.isShown()) {
			pageEditor.hide();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			runGestureAction(settings.longPressMenuAction, "LONG_PRESS_MENU");
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	static void setScreen(int page) {
		screen = page;
	}

	int getCurrentScreen() {
		return screen;
	}

	Workspace getWorkspace() {
		return workspace;
	}

	Hotseat getHotseat() {
		return hotseat;
	}

	boolean isHotseatLayout(CellLayout layout) {
		return layout != null && layout.getParent() == hotseat;
	}

	boolean isHotseatView(View view) {
		return view != null && (view == hotseat || view.getParent() == hotseat);
	}

	AppRepository getAppRepository() {
		return ((LauncherApplication) getApplication()).getAppRepository();
	}

	boolean isWorkspaceVisible() {
		return workspace.getVisibility() == View.VISIBLE && !isDrawerOpen() && !overviewOpen;
	}

	/** Whether the launcher takes a new drag: not while the overview is shown or it is closing. */
	boolean isInteractive() {
		return !overviewOpen && !isFinishing();
	}

	@Override
	public boolean isBadgeEnabled() {
		return settings != null && settings.unreadCounts;
	}

	/** Stores the package's count and shows it on the package's icons. */
	void setUnreadCount(String packageName, int count) {
		unreadCounts.put(packageName, count);
		for (ShortcutsContainer container : (ArrayList<ShortcutsContainer>) workspace.getAllContentLayouts()) {
			for (int i = 0; i < container.getChildCount(); i++) {
				final View view = container.getChildAt(i);
				if (view instanceof BubbleTextView && view.getTag() instanceof ShortcutInfo
						&& packageName.equals(packageOf((ShortcutInfo) view.getTag()))) {
					((BubbleTextView) view).setBadgeCount(count);
				}
			}
		}
	}

	/** A placed shortcut shows its package's unread count. */
	void onShortcutPlaced(ShortcutInfo info) {
		final Integer count = unreadCounts.get(packageOf(info));
		final View view = count == null ? null : workspace.findViewByTag(info);
		if (view instanceof BubbleTextView) {
			((BubbleTextView) view).setBadgeCount(count);
		}
	}

	private static String packageOf(ShortcutInfo info) {
		if (info.intent == null) {
			return null;
		}
		return info.intent.getComponent() != null ? info.intent.getComponent().getPackageName() : info.intent.getPackage();
	}

	// The app drawer.
	TabStorage tabStore;
	AppsCustomizeTabHost tabHost;

	/** An app installed, removed or changed: the model and the drawer follow. */
	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LauncherModel model = ((LauncherApplication) getApplication()).getModel();
			String pkg = intent.getData().getSchemeSpecificPart();
			// An app update comes as removed + added, both "replacing": it is one update.
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				if (!replacing) {
					tabHost.pagedView.uninstallApps(model.removePackage(pkg));
				}
				return;
			}
			boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing;
			ArrayList<AppInfo> apps = model.updatePackage(pkg);
			for (AppInfo app : apps) {
				app.launchCount = prefs.getLaunchCount(pkg, 0);
			}
			if (added) {
				tabHost.pagedView.addApps(apps);
			} else {
				tabHost.pagedView.updateApps(apps);
			}
		}
	};

	/** Wires the drawer pane of the layout: its pager gets the tabs and the apps. */
	void setupDrawer() {
		tabHost = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
		fillDrawer();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	/** Hidden apps or tabs changed: the drawer pane is inflated again and refilled. */
	void reloadApps() {
		ViewGroup parent = (ViewGroup) tabHost.getParent();
		int index = parent.indexOfChild(tabHost);
		parent.removeView(tabHost);
		parent.addView(getLayoutInflater().inflate(R.layout.apps_customize_pane, parent, false), index);
		tabHost = (AppsCustomizeTabHost) parent.getChildAt(index);
		fillDrawer();
	}

	/** The drawer takes its colour and indicator settings, its tabs and the apps. */
	private void fillDrawer() {
		tabHost.setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(this).getInt(
				getString(R.string.drawer_background_color_key), getResources().getColor(R.color.default_drawer_background_color)));
		tabHost.pagedView.indicatorEnabled = settings.showDrawerIndicator;
		tabHost.pagedView.indicatorAlwaysVisible = !settings.autohideDrawerIndicator;
		tabHost.pagedView.setTabHost(tabHost);
		tabHost.pagedView.reloadApps();
	}

	boolean hasCustomTabs() {
		return !tabStore.getTabs().isEmpty();
	}

	public void showTabs() {
		tabHost.showTabs(true);
	}

	public void hideTabs() {
		tabHost.hideTabs(true);
	}

	boolean isDrawerOpen() {
		return tabHost.getVisibility() == View.VISIBLE;
	}

	Handler getUiHandler() {
		return handler;
	}

	// Drag and drop, folders, the delete target and widgets.
	private static final int APPWIDGET_HOST_ID = 1024;
	/** The desktop and dock folders by id, as added or bound; their items have container = id. */
	static final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
	/** The widgets of the desktop, as bound. */
	static final ArrayList<WidgetItemInfo> widgets = new ArrayList<WidgetItemInfo>();
	SwipeActions swipeActions;
	private DragLayer dragLayer;
	private DragController dragController;
	private WidgetHost widgetHost;
	private WidgetTracker widgetTracker;

	/** Wires the drag layer, the drop-target bar and the workspace for drags. */
	void setupDragAndDrop() {
		swipeActions = new SwipeActions(this);
		widgetHost = new WidgetHost(this, APPWIDGET_HOST_ID);
		dragController = new DragController(this);
		dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		Workspace workspace = getWorkspace();
		workspace.setDragController(dragController);
		dragController.register(workspace);
		dragController.addDragListener(workspace);
		((DropTargetBar) findViewById(R.id.drop_target_bar)).setup(this, dragController);
	}

	DragLayer getDragLayer() {
		return dragLayer;
	}

	DragController getDragController() {
		return dragController;
	}

	WidgetHost getWidgetHost() {
		return widgetHost;
	}

	WidgetTracker getWidgetTracker() {
		if (widgetTracker == null) {
			widgetTracker = new WidgetTracker(this);
		}
		return widgetTracker;
	}

	/** A drag from the drawer starts: the drawer closes so the desktop takes the drop. */
	void enterDragMode(boolean animated) {
		tabHost.hideTabs(animated);
	}

	/** A desktop item is picked up: an open folder closes. */
	void onItemDragStarted(ItemInfo item, View v) {
		closeFolder();
	}

	void showNoRoomMessage() {
		Toast.makeText(this, R.string.out_of_space, Toast.LENGTH_SHORT).show();
	}

	void openFolder(FolderIcon icon) {
		closeFolder();
		icon.folder.open();
	}

	void closeFolder() {
		Folder folder = getWorkspace().findOpenFolder();
		if (folder != null) {
			folder.close();
		}
	}

	/** A new, stored folder at the cell, whose icon is placed there. */
	FolderIcon addFolder(CellLayout layout, long container, int screen, int cellX, int cellY) {
		FolderInfo info = new FolderInfo();
		info.title = getText(R.string.folder_name);
		LauncherModel.addItemToDatabase(this, info, container, screen, cellX, cellY);
		folders.put(info.id, info);
		FolderIcon icon = FolderIcon.create(this, layout, info);
		getWorkspace().placeView(icon, container, screen, cellX, cellY, 1, 1);
		return icon;
	}

	static void removeFolder(FolderInfo info) {
		folders.remove(info.id);
	}

	static void removeWidget(WidgetItemInfo info) {
		widgets.remove(info);
	}

	/** An item of a page that goes away: it leaves the launcher and the item table. */
	void removeItem(ItemInfo info) {
		if (info instanceof FolderInfo) {
			removeFolder((FolderInfo) info);
			LauncherModel.deleteFolderContentsFromDatabase(this, (FolderInfo) info);
		} else {
			if (info instanceof WidgetItemInfo) {
				removeWidget((WidgetItemInfo) info);
			}
			LauncherModel.deleteItem(this, info);
		}
		swipeActions.remove(info.id);
	}

	/** Starts the system's uninstall of the component's package. */
	void uninstallPackage(ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_DELETE,
				Uri.fromParts("package", componentName.getPackageName(), null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}

	void uninstallApp(AppInfo app) {
		uninstallPackage(app.componentName);
	}

	/**
	 * A swipe on a dock item: APP and SHORTCUT start the intent stored for the item, the other
	 * actions run as the desktop gestures do.
	 */
	void runSwipeAction(String action, String gesture, long id) {
		if ("APP".equals(action) || "SHORTCUT".equals(action)) {
			String uri = swipeActions.getIntent(id, "SWIPE_UP".equals(gesture));
			if (uri != null) {
				startUri(uri);
			}
		} else {
			runGestureAction(action, gesture);
		}
	}
}
