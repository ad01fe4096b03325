/*
 * DragController calls onDropCompleted when a drag ends, whether by drop or by cancel.
 */
package com.aldaria.hololauncher;

import android.view.View;

/**
 * A view a drag can start from. It is told where the drag ended: target is the drop target's view
 * (null when there was none), success whether that target accepted the drop.
 */
public interface DragSource {
	void onDropCompleted(View target, DragObject d, boolean success);
}
