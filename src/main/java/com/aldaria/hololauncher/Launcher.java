package com.aldaria.hololauncher;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.launcher3.AppItemInfo;
import com.android.launcher3.BadgeTextView;
import com.android.launcher3.BaseLauncher;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DebugFlags;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ShuffleActivity;
import com.android.launcher3.ShuffleUtils;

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
	}

	@Override
	protected void onResume() {
		super.onResume();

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
			icon.setCounter(0);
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

	// Drag and drop, folders, the delete target and widgets (issue 7).
	private static final int APPWIDGET_HOST_ID = 1024;
	/** The desktop and dock folders by id, as added or bound; their items have container = id. */
	static final java.util.HashMap<Long, FolderInfo> folders = new java.util.HashMap<Long, FolderInfo>();
	/** The widgets of the desktop, as bound. */
	static final java.util.ArrayList<WidgetItemInfo> widgets = new java.util.ArrayList<WidgetItemInfo>();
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
		android.widget.Toast.makeText(this, R.string.out_of_space, android.widget.Toast.LENGTH_SHORT).show();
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
	void uninstallPackage(android.content.ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_DELETE,
				android.net.Uri.fromParts("package", componentName.getPackageName(), null));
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
				try {
					startActivity(Intent.parseUri(uri, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} catch (java.net.URISyntaxException e) {
					// a broken stored intent starts nothing
				}
			}
		} else {
			runGestureAction(action, gesture);
		}
	}
}
