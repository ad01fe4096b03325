/*
 * DragLayer forwards every touch here: onInterceptTouchEvent records each ACTION_DOWN so that a
 * later startDrag knows where the finger is, and once dragging is set it returns true so the rest
 * of the gesture reaches onTouchEvent. Each move goes through handleMove, which keeps lastTarget
 * in step to send exit and enter calls and arms the edge scroll. A gesture ends in drop or
 * cancelDrag, each followed by endDrag, which notifies listeners and targets and clears the
 * scroll. One DragObject per drag carries the state all of these share.
 */
package com.aldaria.hololauncher;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag: a DragView follows the finger in the drag layer, the registered DropTarget under it
 * gets its callbacks in the roles DropTarget names, the drop goes to the target that accepts it,
 * and the DragSource learns the outcome. A finger held in the scroll zone at a side of the screen
 * scrolls the workspace one page every SCROLL_DELAY ms.
 */
public class DragController {
	/**
	 * Milliseconds between the finger entering a side zone and the page turning.
	 */
	private static final int SCROLL_DELAY = 500;
	private static final int SCROLL_NONE = -1;
	private static final int SCROLL_LEFT = 0;
	private static final int SCROLL_RIGHT = 1;

	private final Launcher launcher;
	private final Handler handler = new Handler();
	/** Searched from the last registered back, so targets registered after the workspace win. */
	private final ArrayList<LocationAware> locations = new ArrayList<LocationAware>();
	private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
	/**
	 * Width in pixels of the scroll zone at each side of the drag layer.
	 */
	private final int scrollZone;
	/**
	 * Scratch objects reused by findDropTarget on every move, so that no move allocates.
	 */
	private final Rect tmpRect = new Rect();
	private final int[] tmpXY = new int[2];

	private boolean dragging;
	private DragObject dragObject;
	/**
	 * The target that last got onDragEnter; null while the finger is over none.
	 */
	private DropTarget lastTarget;
	private int motionDownX, motionDownY;
	/**
	 * The side whose page turn is armed, or SCROLL_NONE.
	 */
	private int scrollDir = SCROLL_NONE;

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Anything other than SCROLL_LEFT turns right; the runnable is only posted with a side
			// armed.
			if (scrollDir == SCROLL_LEFT) {
				launcher.getWorkspace().scrollToPreviousPage();
			} else {
				launcher.getWorkspace().scrollToNextPage();
			}
			// The next move in the zone arms the next page.
			scrollDir = SCROLL_NONE;
			for (DragListener l : listeners) {
				l.updateHoverPage();
			}
		}
	};

	DragController(Launcher launcher) {
		this.launcher = launcher;
		scrollZone = launcher.getResources().getDimensionPixelSize(R.dimen.scroll_zone);
	}

	public final boolean isDragging() {
		return dragging;
	}

	public final void register(LocationAware target) {
		locations.add(target);
	}

	public final void unregister(LocationAware target) {
		locations.remove(target);
	}

	final void addDragListener(DragListener l) {
		listeners.add(l);
	}

	/**
	 * Starts a drag of b, whose top left is at (dragLayerX, dragLayerY) in the drag layer. The
	 * touch point is the last ACTION_DOWN the drag layer saw; dragRegion is the part of b that
	 * stands for the item (null: all of it).
	 */
	public final void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo,
			Point dragVisualizeOffset, Rect dragRegion) {
		for (DragListener l : listeners) {
			l.onDragStart(source, dragInfo);
		}
		// A copy is walked, so a target may register or unregister from its onDragStart without a
		// ConcurrentModificationException.
		for (LocationAware t : new ArrayList<LocationAware>(locations)) {
			if (t instanceof DropTarget) {
				((DropTarget) t).onDragStart(source, dragInfo);
			}
		}
		// The touch point inside the bitmap: e.g. touch at (300, 500) with the bitmap at (260,
		// 440) gives (40, 60), so the image keeps its place under the finger.
		int registrationX = motionDownX - dragLayerX;
		int registrationY = motionDownY - dragLayerY;
		dragging = true;
		lastTarget = null;
		dragObject = new DragObject();
		dragObject.dragSource = source;
		dragObject.dragInfo = dragInfo;
		dragObject.dragView = new DragView(launcher, b, registrationX, registrationY, dragRegion,
				dragVisualizeOffset);
		// The finger's offset from the drag region: e.g. registration (40, 60) with the region's
		// top left at (10, 10) gives (30, 50).
		dragObject.xOffset = registrationX - dragObject.dragView.getDragRegion().left;
		dragObject.yOffset = registrationY - dragObject.dragView.getDragRegion().top;
		dragObject.dragView.show(launcher.getDragLayer(), motionDownX, motionDownY);
		// This first handleMove gives the target already under the finger its enter and over calls
		// before any move event arrives.
		handleMove(motionDownX, motionDownY);
	}

	/**
	 * Returns dragging, so once startDrag has run this layer takes the rest of the gesture.
	 */
	final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			motionDownX = (int) ev.getX();
			motionDownY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// An up seen here during a drag is still dropped at its point; endDrag returns at
				// once when no drag runs.
				drop((int) ev.getX(), (int) ev.getY());
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return dragging;
	}

	final boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			motionDownX = x;
			motionDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			handleMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// One last move brings lastTarget and the scroll state up to the release point before
			// the drop.
			handleMove(x, y);
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}

	private void handleMove(int x, int y) {
		dragObject.dragView.move(x, y);
		DropTarget target = findDropTarget(x, y);
		// Exit comes before enter, and over follows enter on the same move, so a target always
		// sees enter before over.
		if (target != lastTarget && lastTarget != null) {
			lastTarget.onDragExit(dragObject);
		}
		if (target != null) {
			if (target != lastTarget) {
				target.onDragEnter(dragObject);
			}
			target.onDragOver(dragObject);
		}
		lastTarget = target;

		int width = launcher.getDragLayer().getWidth();
		// E.g. width 1080 and zone 40: x below 40 arms left, x above 1040 arms right, anything
		// else disarms.
		int dir = x < scrollZone ? SCROLL_LEFT : x > width - scrollZone ? SCROLL_RIGHT : SCROLL_NONE;
		// Only a change of side acts, so staying in one zone does not restart the timer, and
		// leaving it removes the pending turn.
		if (dir != scrollDir) {
			handler.removeCallbacks(scrollRunnable);
			// Listeners are told the finger left the zone only when a side had been armed.
			if (scrollDir != SCROLL_NONE) {
				for (DragListener l : listeners) {
					l.updateHoverPage();
				}
			}
			scrollDir = dir;
			if (dir != SCROLL_NONE) {
				for (DragListener l : listeners) {
					l.updateHoverCell(x, y, dir);
				}
				handler.postDelayed(scrollRunnable, SCROLL_DELAY);
			}
		}
	}

	/**
	 * The enabled registered target whose hit rectangle holds (x, y), searched from the last
	 * registered; dragObject.x/y are set to the point in its coordinates.
	 */
	private DropTarget findDropTarget(int x, int y) {
		for (int i = locations.size() - 1; i >= 0; i--) {
			LocationAware location = locations.get(i);
			if (!(location instanceof DropTarget) || !((DropTarget) location).isDropEnabled()) {
				continue;
			}
			// The cast requires every registered DropTarget to be a View.
			View v = (View) location;
			if (!v.isShown()) {
				continue;
			}
			v.getHitRect(tmpRect);
			location.getLocationInDragLayer(tmpXY);
			// getHitRect is in the parent's coordinates; shifting by the view's drag-layer
			// position minus its left/top moves it into the drag layer's.
			tmpRect.offset(tmpXY[0] - v.getLeft(), tmpXY[1] - v.getTop());
			if (tmpRect.contains(x, y)) {
				// E.g. a finger at (500, 800) over a target whose top left is at (0, 700) gives
				// (500, 100).
				dragObject.x = x - tmpXY[0];
				dragObject.y = y - tmpXY[1];
				return (DropTarget) location;
			}
		}
		// With no target, x and y stay in drag-layer coordinates.
		dragObject.x = x;
		dragObject.y = y;
		return null;
	}

	private void drop(int x, int y) {
		DropTarget target = findDropTarget(x, y);
		boolean accepted = false;
		if (target != null) {
			// dragComplete is already true when the target gets this onDragExit, unlike the exits
			// sent during moves.
			dragObject.dragComplete = true;
			target.onDragExit(dragObject);
			if (target.acceptDrop(dragObject)) {
				target.onDrop(dragObject);
				accepted = true;
			}
		}
		lastTarget = null;
		// target is null when nothing was under the finger; the source is told in every case.
		dragObject.dragSource.onDropCompleted((View) target, dragObject, accepted);
	}

	final void cancelDrag() {
		if (dragging) {
			// cancelled and dragComplete are both set before the last target's onDragExit.
			dragObject.cancelled = true;
			dragObject.dragComplete = true;
			if (lastTarget != null) {
				lastTarget.onDragExit(dragObject);
			}
			lastTarget = null;
			dragObject.dragSource.onDropCompleted(null, dragObject, false);
		}
		// endDrag also runs without a drag; it returns at once then.
		endDrag();
	}

	private void endDrag() {
		if (!dragging) {
			return;
		}
		dragging = false;
		// Removing the pending turn here means no page turns once the drag has ended.
		handler.removeCallbacks(scrollRunnable);
		scrollDir = SCROLL_NONE;
		for (DragListener l : listeners) {
			l.onDragEnd();
		}
		// Walked over a copy for the same reason as in startDrag.
		for (LocationAware t : new ArrayList<LocationAware>(locations)) {
			if (t instanceof DropTarget) {
				((DropTarget) t).onDragEnd();
			}
		}
		// A view a drop animation took over is removed by that animation.
		if (!dragObject.dragView.animating) {
			dragObject.dragView.remove();
		}
	}
}
