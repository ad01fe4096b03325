/*
 * When run, first clears the folder icon's showingOverlay flag and then passes the item to
 * addToFolder, in that order.
 */
package com.aldaria.hololauncher;

/**
 * Ends a new folder's create animation: the overlay icon gives way to the item itself.
 */
public class AnimationEndRunnable implements Runnable {
	private final FolderIcon icon;
	private final ShortcutInfo item;

	AnimationEndRunnable(FolderIcon icon, ShortcutInfo item) {
		this.icon = icon;
		this.item = item;
	}

	@Override
	public void run() {
		icon.showingOverlay = false;
		icon.addToFolder(item);
	}
}
