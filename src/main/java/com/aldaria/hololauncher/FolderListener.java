/*
 * Callback interface that FolderInfo calls when items are added or removed; Folder implements all
 * four methods.
 */
package com.aldaria.hololauncher;

/**
 * Told by a FolderInfo when its contents or title change (its folder and its folder icon).
 */
public interface FolderListener {
	void onItemAdded(ShortcutInfo info);

	void onItemRemoved(ShortcutInfo info);

	void refreshView();

	void setTitle(CharSequence title);
}
