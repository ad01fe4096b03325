package com.aldaria.hololauncher;

/**
 * A view that takes drops. DragController calls, for each drag: onDragStart when it starts,
 * onDragExit when the drag enters this target, onDragMove while it stays over it,
 * onDragEnd(DragObject) when it leaves it or ends over it, then acceptDrop and onDragOver to drop,
 * and onDragEnd() when the drag is over. Only enabled targets are looked for under the finger.
 */
public interface DropTarget {
	void onDragStart(DragSource source, Object info);

	void onDragExit(DragObject d);

	void onDragMove(DragObject d);

	void onDragEnd(DragObject d);

	boolean acceptDrop(DragObject d);

	void onDragOver(DragObject d);

	void onDragEnd();

	boolean isDropEnabled();
}
