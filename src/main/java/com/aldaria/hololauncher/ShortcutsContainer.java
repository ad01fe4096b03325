/*
 * Measures and places the children of one CellLayout from their cell coordinates and spans,
 * reading the cell size from the parent. The parent must be that CellLayout. Measuring and layout
 * both go through measureChild and layoutChild, which prepareChild also calls for a single child.
 * Children must carry CellLayout.LayoutParams.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the items of one CellLayout and lays each out on its cells.
 */
public class ShortcutsContainer extends ViewGroup {
	public ShortcutsContainer(Context context) {
		super(context);
	}

	private CellLayout layout() {
		return (CellLayout) getParent();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full size offered, whatever the spec's mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			layoutChild(getChildAt(i));
		}
	}

	private void measureChild(View child) {
		final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		// A grid child fills its span exactly: with 100×120 px cells, a 2×1 item measures 200×120.
		if (lp.isLockedToGrid) {
			final CellLayout layout = layout();
			child.measure(MeasureSpec.makeMeasureSpec(lp.cellHSpan * layout.cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.cellVSpan * layout.cellHeight, MeasureSpec.EXACTLY));
		} else {
			// Other children may take any size up to the container's.
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
		}
	}

	private void layoutChild(View child) {
		final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		final CellLayout layout = layout();
		// Cells sit edge to edge from the top-left with no gaps: cellX 3 with 100 px cells starts
		// at x 300.
		final int x = lp.cellX * layout.cellWidth;
		final int y = lp.cellY * layout.cellHeight;
		child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
	}

	/** Measures and lays out a just placed child at its cell, so it has its bounds at once. */
	public void prepareChild(View child) {
		// A child not yet added here, or added elsewhere, is left untouched.
		if (child.getParent() == this) {
			measureChild(child);
			layoutChild(child);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other params types keeps the casts in measureChild and layoutChild from
		// failing.
		return p instanceof CellLayout.LayoutParams;
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}
}
