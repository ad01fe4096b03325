/*
 * DragAndDropListView calls onDrag once for each row the dragged row passes.
 */
package com.aldaria.hololauncher;

/**
 * Told while a row of a DragAndDropListView is dragged: the dragged row, now at position from,
 * is over the row at position to.
 */
public interface DragSourceListener {
	void onDrag(int from, int to);
}
