/*
 * Runnable built at drop time: it captures the drop cell and, when run, makes the shortcut view,
 * places it in the workspace and writes the item row.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * Ends the drop of an app from the drawer on the desktop or dock: once the drag view has flown to
 * the cell, a shortcut of the app is placed there and stored in the item table.
 */
public class IconDropListener implements Runnable {
	private final Workspace workspace;
	private final AppItemInfo app;
	private final long container;
	private final int screen;
	private final CellLayout layout;
	private final int cellX, cellY;

	/**
	 * The cell is copied from workspace.dropCell here rather than read in run, because that shared
	 * array may hold another drop's cell by then.
	 */
	IconDropListener(Workspace workspace, AppItemInfo app, long container, int screen, CellLayout layout) {
		this.workspace = workspace;
		this.app = app;
		this.container = container;
		this.screen = screen;
		this.layout = layout;
		// The workspace has just chosen this cell for the drop.
		cellX = workspace.dropCell[0];
		cellY = workspace.dropCell[1];
	}

	@Override
	public void run() {
		// The cast requires the AppItemInfo to be an AppInfo, and makeShortcut gives a
		// ShortcutInfo for it.
		ShortcutInfo item = ((AppInfo) app).makeShortcut();
		View view = workspace.launcher.createShortcut(layout, item);
		// A dropped app always takes a single 1 by 1 cell.
		workspace.placeView(view, container, screen, cellX, cellY, 1, 1);
		// The view is placed before the row is stored; both use the same container, screen and
		// cell.
		LauncherModel.addItemToDatabase(workspace.launcher, item, container, screen, cellX, cellY);
	}
}
