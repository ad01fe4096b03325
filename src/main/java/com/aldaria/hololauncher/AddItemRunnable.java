/*
 * Holds a folder icon and an item, and when run hands that item to the icon's addToFolder.
 */
package com.aldaria.hololauncher;

/**
 * Adds an item to the folder once its drop animation into the folder icon is over.
 */
public class AddItemRunnable implements Runnable {
	private final FolderIcon icon;
	private final ShortcutInfo item;

	AddItemRunnable(FolderIcon icon, ShortcutInfo item) {
		this.icon = icon;
		this.item = item;
	}

	@Override
	public void run() {
		icon.addToFolder(item);
	}
}
