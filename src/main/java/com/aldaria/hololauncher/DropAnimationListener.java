/*
 * Runnable that finishes a drop on the delete target through DeleteDropTarget.completeDrop and
 * then ends the drop-target bar's drag state.
 */
package com.aldaria.hololauncher;

/**
 * Runs when a drop on the delete target has shrunk into its icon: the item is removed or its
 * package uninstalled, and the drop-target bar hides.
 */
public class DropAnimationListener implements Runnable {
	private final DeleteDropTarget target;
	private final DragObject d;

	DropAnimationListener(DeleteDropTarget target, DragObject d) {
		this.target = target;
		this.d = d;
	}

	@Override
	public void run() {
		DeleteDropTarget.completeDrop(target, d);
		// This second onDragEnd call hides the bar, because the drag's own end call only cleared
		// the deferHide flag that prepareForDrop set.
		target.dropTargetBar.onDragEnd();
	}
}
