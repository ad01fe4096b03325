/*
 * Lays out one page as a grid: onMeasure splits the space inside the padding into equal cells, and
 * its single child, a ShortcutsContainer, fills that space and holds the items, whose LayoutParams
 * name their cells. The placement helpers build a map of taken cells from the children and search
 * it in reading order or by distance to a point. onInterceptTouchEvent records the cell of the
 * last touch-down without taking the touch. Drag feedback (page outline, drop outline, pressed
 * icon, folder accept) is drawn in onDraw, beneath the children.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the desktop or the dock: a grid of cells holding the items in its
 * ShortcutsContainer. The grid comes from the desktop grid setting; the dock sets its own.
 */
public class CellLayout extends ViewGroup {
	private int countX;
	private int countY;
	/**
	 * Set in onMeasure from the inner width; zero until the first measure.
	 */
	int cellWidth;
	int cellHeight;
	private final ShortcutsContainer container;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF tmpRect = new RectF();

	/**
	 * Gate for the page outline; setBackgroundAlpha and dragTarget only matter while it is true.
	 */
	private boolean drawBackground;
	private float backgroundAlpha;
	private boolean dragTarget;
	private boolean alphaDraw;
	private float drawAlpha = 1f;
	private float overScroll;
	private boolean overScrollLeft;

	/**
	 * The bitmap shown where a drop would land; null hides it.
	 */
	private Bitmap dropOutline;
	private final Point dropOutlinePos = new Point();
	private BubbleTextView pressedIcon;
	private FolderPreview folderAccept;

	private final DragViewInfo cellInfo = new DragViewInfo();
	private boolean touchHandled;

	public CellLayout(Context context) {
		super(context);
		final Launcher launcher = (Launcher) context;
		setGridSize(launcher.settings.columns, launcher.settings.rows);
		// The margin settings count steps of 8 dp: a setting of 2 on a density-2 screen gives 2 *
		// 16 = 32 px of padding on each side.
		final int step = (int) (8 * getResources().getDisplayMetrics().density);
		final int h = launcher.settings.desktopHorizontalMargin * step;
		final int v = launcher.settings.desktopVerticalMargin * step;
		setPadding(h, v, h, v);
		container = new ShortcutsContainer(context);
		addView(container);
		setWillNotDraw(false);
	}

	/** Columns and rows of the grid. */
	final void setGridSize(int columns, int rows) {
		// At least 1 each, so the cell-size division in onMeasure never divides by zero.
		countX = Math.max(1, columns);
		countY = Math.max(1, rows);
		requestLayout();
	}

	public final ShortcutsContainer getShortcutsContainer() {
		return container;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		final int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		// Integer division: 1083 px over 4 columns gives 270 each, and the leftover 3 px stay
		// unused at the right.
		cellWidth = innerWidth / countX;
		cellHeight = innerHeight / countY;
		// All items live in the container, so it is the only child measured and laid out here.
		container.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		container.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + container.getMeasuredWidth(),
				getPaddingTop() + container.getMeasuredHeight());
	}

	/** Adds the child at its cell; a child outside the grid is left out. */
	public final void addViewToCell(View child, int index, int childId, LayoutParams lp, boolean markCells) {
		// Only grid-locked items are bounds-checked: cellX 3 with span 2 in 4 columns ends at 5,
		// past 4, and the item is dropped.
		if (lp.isLockedToGrid && (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX
				|| lp.cellY + lp.cellVSpan > countY)) {
			return;
		}
		// markCells decides whether the item's cells count as taken in occupied.
		lp.occupies = markCells;
		child.setId(childId);
		container.addView(child, index, lp);
	}

	public final View getChildAtCell(int x, int y) {
		for (int i = 0; i < container.getChildCount(); i++) {
			final View child = container.getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Returns the first child, in child order, whose span covers the cell.
			if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
				return child;
			}
		}
		return null;
	}

	public final void moveViewToCell(View child, int x, int y) {
		final LayoutParams lp = (LayoutParams) child.getLayoutParams();
		// Only the params change; occupied reads them on its next build, and requestLayout asks
		// for a new layout so the move shows.
		lp.cellX = x;
		lp.cellY = y;
		child.requestLayout();
	}

	public static void onDropChild(View child) {
		if (child != null) {
			child.requestLayout();
		}
	}

	private boolean[][] occupied(View ignore) {
		// Indexed [x][y] and rebuilt from the current children on every query, so it always
		// matches the params.
		final boolean[][] cells = new boolean[countX][countY];
		for (int i = 0; i < container.getChildCount(); i++) {
			final View child = container.getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Skipped: the view passed as ignore, items added without marking their cells, and
			// items not held to the grid.
			if (child == ignore || !lp.occupies || !lp.isLockedToGrid) {
				continue;
			}
			// Spans are clipped to the grid, so an item partly outside marks only its cells
			// inside.
			for (int x = Math.max(0, lp.cellX); x < Math.min(countX, lp.cellX + lp.cellHSpan); x++) {
				for (int y = Math.max(0, lp.cellY); y < Math.min(countY, lp.cellY + lp.cellVSpan); y++) {
					cells[x][y] = true;
				}
			}
		}
		return cells;
	}

	private static boolean isVacant(boolean[][] cells, int x, int y, int spanX, int spanY) {
		// An area reaching past any grid edge is never vacant.
		if (x < 0 || y < 0 || x + spanX > cells.length || y + spanY > cells[0].length) {
			return false;
		}
		for (int i = x; i < x + spanX; i++) {
			for (int j = y; j < y + spanY; j++) {
				if (cells[i][j]) {
					return false;
				}
			}
		}
		return true;
	}

	/** The first vacant area in reading order; true when there is one (xy may be null). */
	public final boolean findCellForSpan(int[] xy, int spanX, int spanY) {
		return findVacant(xy, spanX, spanY, null);
	}

	/** findCellForSpan, counting the ignored view's cells as vacant. */
	private boolean findVacant(int[] xy, int spanX, int spanY, View ignore) {
		final boolean[][] cells = occupied(ignore);
		// Rows outer and columns inner gives reading order, so the topmost, then leftmost fit
		// wins.
		for (int y = 0; y < countY; y++) {
			for (int x = 0; x < countX; x++) {
				if (isVacant(cells, x, y, spanX, spanY)) {
					if (xy != null) {
						xy[0] = x;
						xy[1] = y;
					}
					return true;
				}
			}
		}
		return false;
	}

	/** Like findCellForSpan; xy becomes -1, -1 when the page is full. */
	public final void findVacantCell(int[] xy, int spanX, int spanY) {
		if (!findCellForSpan(xy, spanX, spanY)) {
			// -1, -1 is the full-page signal callers check for.
			xy[0] = -1;
			xy[1] = -1;
		}
	}

	public final boolean hasRoomFor(int spanX, int spanY, View ignore) {
		return findVacant(null, spanX, spanY, ignore);
	}

	/** The area whose centre is nearest to the point (in this layout's coordinates). */
	public final int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] recycle) {
		return findNearest(pixelX, pixelY, spanX, spanY, null, recycle);
	}

	/** The vacant area nearest to the point, or -1, -1 when none is left. */
	public final int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, View ignore, int[] recycle) {
		return findNearest(pixelX, pixelY, spanX, spanY, occupied(ignore), recycle);
	}

	private int[] findNearest(int pixelX, int pixelY, int spanX, int spanY, boolean[][] cells, int[] recycle) {
		// recycle lets a caller reuse its array, which is overwritten; -1, -1 stays when no area
		// qualifies.
		final int[] result = recycle != null ? recycle : new int[2];
		result[0] = -1;
		result[1] = -1;
		double best = Double.MAX_VALUE;
		// Only start cells where the whole span fits inside the grid are tried.
		for (int y = 0; y + spanY <= countY; y++) {
			for (int x = 0; x + spanX <= countX; x++) {
				// A null map means any area is allowed, as findNearestArea asks.
				if (cells != null && !isVacant(cells, x, y, spanX, spanY)) {
					continue;
				}
				cellToRect(x, y, spanX, spanY, tmpRect);
				// Centre-to-centre distance; only a strictly smaller one replaces the best, so on
				// a tie the earlier area in reading order stays.
				final double d = Math.hypot(tmpRect.centerX() - pixelX, tmpRect.centerY() - pixelY);
				if (d < best) {
					best = d;
					result[0] = x;
					result[1] = y;
				}
			}
		}
		return result;
	}

	/** The pixel rect of the cells, in this layout's coordinates. */
	public final void cellToRect(int cellX, int cellY, int spanX, int spanY, RectF rect) {
		// Padding 16 and cellWidth 100 put cell 2's left edge at 216 px.
		final float left = getPaddingLeft() + cellX * cellWidth;
		final float top = getPaddingTop() + cellY * cellHeight;
		rect.set(left, top, left + spanX * cellWidth, top + spanY * cellHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The touch is moved into grid coordinates before dividing by the cell size.
			final int x = (int) ev.getX() - getPaddingLeft();
			final int y = (int) ev.getY() - getPaddingTop();
			// Before the first measure the cell size is 0 and the cell becomes -1.
			final int cellX = cellWidth > 0 ? x / cellWidth : -1;
			final int cellY = cellHeight > 0 ? y / cellHeight : -1;
			final View child = getChildAtCell(cellX, cellY);
			touchHandled = child != null;
			cellInfo.cell = child;
			if (child != null) {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				cellInfo.cellX = lp.cellX;
				cellInfo.cellY = lp.cellY;
				cellInfo.spanX = lp.cellHSpan;
				cellInfo.spanY = lp.cellVSpan;
			} else {
				// A touch on an empty spot is recorded as a 1 x 1 cell.
				cellInfo.cellX = cellX;
				cellInfo.cellY = cellY;
				cellInfo.spanX = 1;
				cellInfo.spanY = 1;
			}
			// The page number is this layout's index among its parent's children, or 0 under a
			// parent that is not a ViewGroup.
			cellInfo.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
		}
		// Never intercepts: the touch is only recorded and still goes on to the children.
		return false;
	}

	/** The cell and item under the last touch. */
	public final DragViewInfo getCellInfo() {
		return cellInfo;
	}

	/** Whether the last touch went down on an item. */
	public final boolean isTouchHandled() {
		return touchHandled;
	}

	public final boolean isDragTarget() {
		return dragTarget;
	}

	public final void setDragTarget(boolean dragTarget) {
		this.dragTarget = dragTarget;
		invalidate();
	}

	public final void onDragEnter() {
		dragTarget = true;
		invalidate();
	}

	public final void onDragExit() {
		clearDropOutline();
	}

	/** Shows the outline where the dragged item would land. */
	public final void visualizeDropLocation(View v, Bitmap outline, int pixelX, int pixelY, int spanX, int spanY,
			Point offset, Rect region) {
		if (outline == null) {
			return;
		}
		// The outline goes to the nearest area whether or not it is taken.
		final int[] cell = findNearestArea(pixelX, pixelY, spanX, spanY, null);
		if (cell[0] < 0) {
			return;
		}
		cellToRect(cell[0], cell[1], spanX, spanY, tmpRect);
		dropOutline = outline;
		// Centred across the area; an area 200 px wide and an outline 120 px wide put it at left +
		// 40.
		dropOutlinePos.x = (int) tmpRect.left + ((int) tmpRect.width() - outline.getWidth()) / 2;
		// Vertically, a given offset's y is used from the area's top; without one the outline is
		// centred.
		dropOutlinePos.y = (int) tmpRect.top + (offset != null ? offset.y : ((int) tmpRect.height() - outline.getHeight()) / 2);
		invalidate();
	}

	public final void clearDropOutline() {
		dropOutline = null;
		invalidate();
	}

	/** A failed drop from the drawer leaves no outline or highlight behind. */
	public final void revertDrop(ItemInfo info) {
		dragTarget = false;
		clearDropOutline();
	}

	public final void setPressedIcon(BubbleTextView icon) {
		pressedIcon = icon;
		invalidate();
	}

	public final void showFolderAccept(FolderPreview preview) {
		folderAccept = preview;
		invalidate();
	}

	public final void hideFolderAccept(FolderPreview preview) {
		// Only the preview being shown is cleared, so hiding another preview leaves the current
		// one.
		if (folderAccept == preview) {
			folderAccept = null;
			invalidate();
		}
	}

	public final void setDrawBackground(boolean draw) {
		drawBackground = draw;
		invalidate();
	}

	/** Alpha of the page outline shown while the pages move. */
	public final void setBackgroundAlpha(float alpha) {
		backgroundAlpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While it is the drag target the outline is fully opaque; otherwise it uses
		// backgroundAlpha, capped at 1.
		if (drawBackground && (backgroundAlpha > 0 || dragTarget)) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setColor(getResources().getColor(R.color.holo_blue_light));
			paint.setAlpha((int) (255 * (dragTarget ? 1f : Math.min(1f, backgroundAlpha))));
			canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom(), paint);
			paint.setAlpha(255);
		}
		// A recycled bitmap is skipped, since drawing one fails.
		if (dropOutline != null && !dropOutline.isRecycled()) {
			canvas.drawBitmap(dropOutline, dropOutlinePos.x, dropOutlinePos.y, null);
		}
		// Drawn only while the icon is still in this page's container; the bitmap is shifted up
		// and left by the shadow padding so it lines up with the icon.
		if (pressedIcon != null && pressedIcon.getParent() == container && pressedIcon.getPressedBitmap() != null) {
			final int padding = BubbleTextView.getShadowPadding();
			canvas.drawBitmap(pressedIcon.getPressedBitmap(), container.getLeft() + pressedIcon.getLeft() - padding,
					container.getTop() + pressedIcon.getTop() - padding, null);
		}
		if (folderAccept != null) {
			folderAccept.draw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (alphaDraw && drawAlpha < 1f) {
			// Children are drawn into an offscreen layer blended at drawAlpha, with negatives
			// clamped to 0; 0.5 gives alpha 127.
			final int count = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), (int) (255 * Math.max(0, drawAlpha)));
			super.dispatchDraw(canvas);
			canvas.restoreToCount(count);
		} else {
			super.dispatchDraw(canvas);
		}
	}

	/** For drawing with an alpha where views have none: setDrawAlpha sets it until endAlphaDraw. */
	public final void beginAlphaDraw() {
		alphaDraw = true;
	}

	public final void setDrawAlpha(float alpha) {
		drawAlpha = alpha;
	}

	public final void endAlphaDraw() {
		alphaDraw = false;
		// drawAlpha goes back to 1 so a later beginAlphaDraw does not start faded.
		drawAlpha = 1f;
	}

	/** Past the first or last page the page squeezes towards the side it was pulled from. */
	public final void setOverScroll(float amount, boolean left) {
		overScroll = amount;
		overScrollLeft = left;
	}

	public final void applyOverScroll() {
		// Pulled from the left, the pivot is the right edge, so the page shrinks towards it.
		setPivotX(overScrollLeft ? getWidth() : 0);
		// Shrinks by at most 15 %: overScroll 0.5 gives a scale of 0.925, and amounts above 1
		// count as 1.
		setScaleX(1f - Math.min(1f, overScroll) * 0.15f);
	}

	public final void resetOverScroll() {
		overScroll = 0;
		setScaleX(1f);
	}

	/** Drawing-cache quality while the pages move: 1 low, any higher value high. */
	public final void setCacheQuality(int quality) {
		// Both this layout and the container get the quality, since the items are drawn through
		// the container.
		final int q = quality > 1 ? View.DRAWING_CACHE_QUALITY_HIGH : View.DRAWING_CACHE_QUALITY_LOW;
		setDrawingCacheQuality(q);
		container.setDrawingCacheQuality(q);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		// The items are the container's children, not this layout's, so the cache setting is
		// passed on to it.
		super.setChildrenDrawingCacheEnabled(enabled);
		container.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
		container.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's LayoutParams carry cells, so any other kind is replaced.
		return p instanceof LayoutParams;
	}

	/** The cells an item takes. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan = 1;
		public int cellVSpan = 1;
		/** False for an item that is not held to the grid (negative spans). */
		public boolean isLockedToGrid = true;
		/** Whether the item's cells count as taken. */
		boolean occupies = true;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			// Each item's params fill the container; its place comes from the cell fields.
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
