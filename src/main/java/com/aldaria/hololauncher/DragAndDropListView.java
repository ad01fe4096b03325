/*
 * A long press records its row as both the drag start and the current position, and from then on
 * onTouchEvent handles moves instead of the list. Each move over a different row reports the old
 * and new positions, so the listener can shift the row one step at a time. The gesture's end
 * reports the start and final positions and clears the drag state.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered: press and hold a row, drag it over the others and let
 * go. The reorder listener is told each time the row passes another, the drop listener once at
 * the end.
 */
public class DragAndDropListView extends ListView {
	private DragSourceListener reorderListener;
	private DropTargetListener dropListener;
	/**
	 * INVALID_POSITION means no drag is running; any other value is the row the long press hit.
	 */
	private int dragStart = INVALID_POSITION;
	private int dragPosition;

	public DragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragStart = dragPosition = position;
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	public void setReorderListener(DragSourceListener listener) {
		reorderListener = listener;
	}

	public void setDropListener(DropTargetListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragStart == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// Points between rows or off the list give INVALID_POSITION and are ignored, as are
			// moves within the same row; e.g. dragging row 2 down over rows 3 and 4 reports (2,
			// 3), then (3, 4).
			if (position != INVALID_POSITION && position != dragPosition) {
				if (reorderListener != null) {
					reorderListener.onDrag(dragPosition, position);
				}
				dragPosition = position;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dropListener != null) {
				dropListener.onDrop(dragStart, dragPosition);
			}
			dragStart = INVALID_POSITION;
			// The list itself only sees a cancelled gesture, so the drop is no item click.
			event.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(event);
		}
		// Every event of a drag is consumed, so the list neither scrolls nor selects while it
		// runs.
		return true;
	}
}
