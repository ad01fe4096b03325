/*
 * Callback contract between DragController and every drop area. Each drag method receives the
 * shared DragObject of the current drag, except onDragStart, which gets the source and the dragged
 * info, and onDragEnd, which gets nothing.
 */
package com.aldaria.hololauncher;

/**
 * A view that takes drops. DragController calls, for each drag: onDragStart when it starts,
 * onDragEnter when the drag enters this target, onDragOver while it stays over it,
 * onDragExit when it leaves it or ends over it, then acceptDrop and onDrop to drop,
 * and onDragEnd() when the drag is over. Only enabled targets are looked for under the finger.
 */
public interface DropTarget {
	void onDragStart(DragSource source, Object info);

	void onDragEnter(DragObject d);

	void onDragOver(DragObject d);

	void onDragExit(DragObject d);

	boolean acceptDrop(DragObject d);

	void onDrop(DragObject d);

	void onDragEnd();

	boolean isDropEnabled();
}
