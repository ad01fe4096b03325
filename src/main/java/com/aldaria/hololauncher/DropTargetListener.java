/*
 * Both values are list positions, so from equals to when a row is dropped where it started.
 */
package com.aldaria.hololauncher;

/**
 * Told when a dragged row of a DragAndDropListView is dropped: it was at position from when the
 * drag started and is at position to now.
 */
public interface DropTargetListener {
	void onDrop(int from, int to);
}
