/*
 * Frame of drop-target buttons that hands each ButtonDropTarget child the launcher and this bar,
 * registers it with the drag controller, and then listens for drag ends itself. A single deferHide
 * flag decides whether the next onDragEnd hides the bar or only clears the flag. So prepareForDrop
 * must be called before the drag ends if the drop animation is to keep the bar on screen.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bar of drop targets over the top of the desktop. Its DeleteDropTarget shows it, or leaves
 * it hidden, when a drag starts; the bar hides again when the drag ends, or, after a drop on one
 * of its targets, once that drop's animation is done.
 */
public class DropTargetBar extends FrameLayout implements DragListener {
	/**
	 * Set by prepareForDrop and consumed by exactly one onDragEnd call.
	 */
	private boolean deferHide;

	public DropTargetBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hands the launcher to each button target and registers it and this bar for drags. */
	final void setup(Launcher launcher, DragController dragController) {
		// Only direct children are scanned; a button nested inside another layout is not wired or
		// registered.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ButtonDropTarget) {
				ButtonDropTarget target = (ButtonDropTarget) child;
				target.setLauncher(launcher);
				target.setDropTargetBar(this);
				dragController.register(target);
			}
		}
		dragController.addDragListener(this);
	}

	/** Keeps the bar up through the drag's end, until the drop animation calls onDragEnd(). */
	public final void prepareForDrop() {
		deferHide = true;
	}

	@Override
	public final void onDragEnd() {
		// Example: after prepareForDrop, the drag's end call clears the flag and leaves the bar
		// visible; the next call, from the drop animation, hides it.
		if (deferHide) {
			deferHide = false;
		} else {
			setVisibility(View.GONE);
		}
	}
}
