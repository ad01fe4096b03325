/*
 * Item model of a folder: it keeps its shortcuts in contents and passes each add or remove to its
 * registered FolderListeners. Beyond what ItemInfo writes, only the title is added to the stored
 * values.
 */
package com.aldaria.hololauncher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A folder of the desktop or dock (itemType 2). Its shortcuts are stored with container = its id;
 * its folder and folder icon listen to changes of its contents and title.
 */
public class FolderInfo extends ItemInfo {
	/**
	 * Public and mutable, so changes made to it directly bypass the listeners; only add and remove
	 * notify them.
	 */
	public final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
	public CharSequence title;
	/**
	 * Set by Folder.open and cleared by Folder.close.
	 */
	public boolean opened;
	/** A user chosen icon that replaces the preview, or null. */
	public Bitmap customIcon;
	private final ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

	public FolderInfo() {
		itemType = 2;
	}

	public final void add(ShortcutInfo item) {
		contents.add(item);
		for (FolderListener l : listeners) {
			l.onItemAdded(item);
		}
	}

	public final void remove(ShortcutInfo item) {
		// Listeners are told only when the item was present; List.remove removes only the first
		// equal entry.
		if (contents.remove(item)) {
			for (FolderListener l : listeners) {
				l.onItemRemoved(item);
			}
		}
	}

	public final void addListener(FolderListener listener) {
		listeners.add(listener);
	}

	public final Bitmap getCustomIcon() {
		return customIcon;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		// A null title is stored as null rather than as text.
		values.put("title", title == null ? null : title.toString());
	}
}
