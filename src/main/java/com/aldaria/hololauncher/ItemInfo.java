/*
 * Holds one stored launcher item's type, container, page, cell and span, and writes them as
 * database columns. An id of -1 marks an item that has no row yet, which
 * LauncherModel.addOrMoveItemInDatabase uses to choose between insert and update.
 */
package com.aldaria.hololauncher;

import android.content.ContentValues;

/**
 * An item of the desktop, the dock or a folder, as stored in LauncherModel's item table.
 * itemType: 0 app, 1 shortcut, 2 folder, 4 widget. container: -100 desktop, -101 dock, a folder's
 * id, or -1 when the item is in no container.
 */
public class ItemInfo {
	public long id = -1;
	public int itemType;
	public long container = -1;
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;

	/** Writes this item's columns; subclasses add their own. */
	void onAddToDatabase(ContentValues values) {
		values.put("itemType", itemType);
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
	}
}
