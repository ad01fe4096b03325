/*
 * Every method has an empty default, so an implementer overrides only the callbacks it needs; the
 * update methods return false unless overridden, and DragController ignores what they return.
 */
package com.aldaria.hololauncher;

/**
 * Told by DragController when a drag starts and ends, and when the finger enters (updateHoverCell,
 * scrollDir 0 left, 1 right) or leaves (updateHoverPage) the scroll zone at a side of the screen.
 */
public interface DragListener {
	default void onDragStart(DragSource source, Object info) {
	}

	default void onDragEnd() {
	}

	default boolean updateHoverCell(int x, int y, int scrollDir) {
		return false;
	}

	default boolean updateHoverPage() {
		return false;
	}
}
