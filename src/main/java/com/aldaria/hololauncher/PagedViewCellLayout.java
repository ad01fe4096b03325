/*
 * Lays out drawer icons in fixed cells. The page works out its cell size from its own size and the
 * grid counts. An inner grid view sizes every icon to exactly one cell and places it by the column
 * and row in its LayoutParams. In vertical mode the grid sits in a ScrollView and grows to the
 * page's full row count; in paged mode it fills the page. Cache calls are passed on to the grid,
 * and alpha is applied when the page draws.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A page of the drawer: app icons in a grid of cellCountX x cellCountY cells. In vertical mode
 * the page holds a whole tab: its rows, of the paged cell size, scroll vertically inside the page.
 */
public class PagedViewCellLayout extends ViewGroup {
	/**
	 * Parent of all icons; child 0 of this view is either this grid or the ScrollView that holds
	 * it.
	 */
	private final Grid children;
	private int cellCountX = 1;
	private int cellCountY = 1;
	private int rows = 1;
	private int cellWidth;
	private int cellHeight;
	private boolean alphaDraw;
	private float drawAlpha = 1f;

	public PagedViewCellLayout(Context context, boolean vertical) {
		super(context);
		children = new Grid(context);
		if (vertical) {
			// ScrollView measures its child without a height limit, so the grid can grow taller
			// than the page.
			ScrollView scroller = new ScrollView(context);
			scroller.addView(children);
			addView(scroller);
		} else {
			addView(children);
		}
	}

	/** Columns and rows of a screenful, and the rows the page holds. */
	public void setGridSize(int x, int y, int rows) {
		// x and y must be at least 1, since onMeasure divides by them.
		cellCountX = x;
		cellCountY = y;
		this.rows = rows;
		requestLayout();
	}

	/** The grid that holds the icons. */
	public ViewGroup getChildrenLayout() {
		return children;
	}

	/**
	 * The icon is appended, and its place comes only from params.cellX and params.cellY.
	 */
	public void addViewToCellLayout(View child, int appIndex, LayoutParams params) {
		children.addView(child, params);
	}

	public void removeAllViewsOnPage() {
		children.removeAllViews();
	}

	/** The drawing-cache quality of the icons while the pages scroll: 1 low, 2 or more high. */
	public void setCacheQuality(int quality) {
		// Only icons present now are changed; for example, 1 gives low quality and 3 gives high.
		int q = quality >= 2 ? View.DRAWING_CACHE_QUALITY_HIGH : View.DRAWING_CACHE_QUALITY_LOW;
		for (int i = 0; i < children.getChildCount(); i++) {
			children.getChildAt(i).setDrawingCacheQuality(q);
		}
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		// The icons are children of the grid, not of this view, so cache settings go to the grid.
		children.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		children.setChildrenDrawingCacheEnabled(enabled);
	}

	/** Where views have no alpha of their own, the page is drawn through a layer of this alpha. */
	public void beginAlphaDraw() {
		alphaDraw = true;
	}

	public void setDrawAlpha(float alpha) {
		drawAlpha = alpha;
	}

	public void endAlphaDraw() {
		alphaDraw = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (alphaDraw) {
			// drawAlpha is scaled to 0..255 and truncated, so 0.5 gives 127. The page is drawn
			// offscreen and composited at that alpha on restore.
			int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (drawAlpha * 255));
			super.dispatchDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int innerWidth = width - getPaddingLeft() - getPaddingRight();
		int innerHeight = height - getPaddingTop() - getPaddingBottom();
		// Integer division drops the remainder; for example, 722 px over 4 columns gives 180 px
		// cells with 2 px unused.
		cellWidth = innerWidth / cellCountX;
		cellHeight = (innerHeight - children.getPaddingTop() - children.getPaddingBottom()) / cellCountY;
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
				getPaddingTop() + child.getMeasuredHeight());
	}

	/** The icons, each in the cell its LayoutParams name. */
	private final class Grid extends ViewGroup {
		Grid(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
			}
			// The width follows the parent. The height asks for rows times cellHeight plus
			// padding, for example 10 × 150 = 1500; resolveSize grants it in full under the
			// ScrollView and fixes it to the page height in paged mode.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					resolveSize(rows * cellHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Every icon must carry these LayoutParams, or the cast throws. For example, cellX
				// 2 and cellY 1 with 180 × 200 cells are placed at (360, 200) past the padding.
				PagedViewCellLayout.LayoutParams lp = (PagedViewCellLayout.LayoutParams) child.getLayoutParams();
				int x = getPaddingLeft() + lp.cellX * cellWidth;
				int y = getPaddingTop() + lp.cellY * cellHeight;
				child.layout(x, y, x + cellWidth, y + cellHeight);
			}
		}

		@Override
		public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
			// These overrides make ViewGroup's protected methods callable on the grid from the
			// outer layout.
			super.setChildrenDrawnWithCacheEnabled(enabled);
		}

		@Override
		public void setChildrenDrawingCacheEnabled(boolean enabled) {
			super.setChildrenDrawingCacheEnabled(enabled);
		}
	}

	/** The cell of an icon: column cellX, row cellY. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;

		public LayoutParams(int cellX, int cellY) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.cellX = cellX;
			this.cellY = cellY;
		}
	}
}
