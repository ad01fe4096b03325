/*
 * Lets DragController ask a registered view for its position in the drag layer, written into the
 * given array.
 */
package com.aldaria.hololauncher;

/**
 * A view registered with DragController: it tells its position in the drag layer, so its hit
 * rectangle can be found there. Registered views that are DropTargets take drops.
 */
public interface LocationAware {
	void getLocationInDragLayer(int[] loc);
}
