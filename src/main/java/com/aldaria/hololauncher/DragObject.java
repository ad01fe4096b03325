/*
 * One instance is made per startDrag and passed to every DropTarget callback and to
 * DragSource.onDropCompleted; DragController sets dragComplete and cancelled only as the drag
 * ends.
 */
package com.aldaria.hololauncher;

/**
 * The state of one drag, handed to the drop targets. x and y are the finger in the target's
 * coordinates; xOffset and yOffset the finger's offset from the drag region's top left.
 */
public class DragObject {
	public int x, y;
	public int xOffset, yOffset;
	public boolean dragComplete;
	public boolean cancelled;
	public DragView dragView;
	public Object dragInfo;
	public DragSource dragSource;
	public Runnable postAnimationRunnable;
}
