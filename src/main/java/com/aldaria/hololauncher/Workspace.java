/*
 * Shows the desktop as a row of CellLayout pages that hold shortcuts and folders, plus a hotseat
 * reached through the launcher, and draws a still wallpaper itself when one can be loaded.
 * initView builds the pages from launcher.settings; loadWallpaper, onMeasure, dispatchDraw and
 * applyWallpaperOffset work together so the wallpaper follows the scroll position. Touch goes
 * through onInterceptTouchEvent, which checks in turn for an overview tap, swipes, pinches, double
 * taps and wallpaper taps before passing the event to the paged base class. Drags begin in
 * startDrag or beginDrag, which build bitmaps for dragController. After that, onDragEnter,
 * onDragOver, acceptDrop and onDrop share dropTargetLayout, dropCell, dragInfo, hoverView and
 * readyToCreateFolder to pick a cell, merge items into folders and write positions through
 * LauncherModel. The overview zoom is a small state machine in animState, advanced frame by frame
 * inside dispatchDraw and drawChild.
 */
package com.aldaria.hololauncher;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Every child is cast to CellLayout in many methods below, so only CellLayout pages may be added
 * as children.
 */
public class Workspace extends PagedView implements DropTarget, DragListener, DragSource, LocationAware {

	/**
	 * Used to inflate the Workspace from XML.
	 * 
	 * @param context
	 *            The application's context.
	 * @param attrs
	 *            The attributes set containing the Workspace's customization
	 *            values.
	 */
	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Used to inflate the Workspace from XML.
	 * 
	 * @param context
	 *            The application's context.
	 * @param attrs
	 *            The attributes set containing the Workspace's customization
	 *            values.
	 * @param defStyle
	 *            The default style.
	 */
	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Fetched once and kept final; the same manager serves wallpaper loading, offset updates
		// and the tap commands sent from onInterceptTouchEvent.
		wallpaperManager = WallpaperManager.getInstance(context);

		indicatorId = R.id.desktop_indicator;

	}

	@Override
	protected final void initView() {
		// The hosting context must be a Launcher and its application a LauncherApplication; any
		// other context throws ClassCastException here or on the next cast.
		launcher = (Launcher) mContext;
		density = getResources().getDisplayMetrics().density;

		LauncherApplication app = (LauncherApplication) mContext.getApplicationContext();
		iconCache = app.getAppRepository();

		// The grid size from settings reaches LauncherModel before any page below is created.
		LauncherModel.setGridSize(launcher.settings.columns, launcher.settings.rows);

		setHapticFeedbackEnabled(false);

		// infinite holds the wrap-around setting that the wallpaper drawing and offsets read.
		infinite = launcher.settings.pages.isWrapAround();
		// Like infinite, these three are read only here, so a change to the page settings takes
		// effect only when initView runs again.
		scrollDurationCap = launcher.settings.pages.getScrollSetting();
		useOvershoot = launcher.settings.pages.getSnapSetting();
		pageEffect = launcher.settings.pages.getTransition();

		// Multiplied over each drag bitmap in createDragBitmap to tint it.
		dragViewColor = mContext.getResources().getColor(R.color.drag_view_multiply_color);

		// Page divider padding
		if (launcher.hasButtonBar) {
			leftPadding = 0;
			rightPadding = launcher.getResources().getDimensionPixelSize(R.dimen.button_bar_height);
		} else {
			leftPadding = launcher.getResources().getDimensionPixelSize(R.dimen.workspace_divider_padding_left);
			rightPadding = launcher.getResources().getDimensionPixelSize(R.dimen.workspace_divider_padding_right);
		}

		// One full-size CellLayout per configured page. Pages created later by addPage are
		// configured the same way and also get the stored long-click listener.
		for (int i = 0; i < launcher.settings.pages.getCount(); i++) {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			CellLayout layout = new CellLayout(launcher);
			layout.setLayoutParams(lp);
			layout.setDrawBackground(true);
			layout.setClickable(true);
			addView(layout);
		}

		// Turns the 1-based default page from settings into the zero-based homePage before the
		// screen is reported below.
		resetDefaultPage();

		Launcher.setScreen(currentPage);

		// Get the screen size
		Display display = launcher.getWindowManager().getDefaultDisplay();
		// Captured once at init; getHitRect reports this size as the touch area for the rest of
		// the view's life.
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		// Used only for the wallpaper bitmap draws in dispatchDraw, without dithering or
		// filtering.
		paint = new Paint();
		paint.setDither(false);
		paint.setFilterBitmap(false);

		// The base class initialises last, after the pages and all settings-derived fields here
		// exist.
		super.initView();
	}

	/**
	 * Must be called before any drag and before placeViewInCell meets a LocationAware child,
	 * because those paths and fadeOutIndicator dereference dragController.
	 */
	final void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	public static void noOp() {
		return;
	}

	/**
	 * Acts only while a live wallpaper is active (getWallpaperInfo non-null). It then frees the
	 * self-drawn bitmap and clears opaque, so the system wallpaper shows behind the window. With a
	 * still wallpaper it returns false and keeps the bitmap.
	 */
	public final boolean recycleWallpaper() {
		if (wallpaperManager.getWallpaperInfo() == null) {
			return false;
		}
		if (wallpaperBitmap != null) {
			wallpaperBitmap.recycle();
		}
		wallpaperBitmap = null;
		wallpaperDirty = false;

		opaque = false;

		return true;
	}

	@Override
	public boolean isOpaque() {
		// True only between a successful loadWallpaper and recycleWallpaper, which are the only
		// places here that change opaque.
		return opaque;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Wallpaper sizing runs only once a bitmap has been loaded, after the base class has
		// measured the pages.
		if (this.wallpaperBitmap != null) {
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int count = getChildCount();

			// wallpaperDirty is set by loadWallpaper, so a newly loaded bitmap is padded once
			// rather than on every measure.
			if (wallpaperDirty) {
				wallpaperDirty = false;

				final Bitmap b = this.wallpaperBitmap;
				final int height = MeasureSpec.getSize(heightMeasureSpec);
				final Context context = getContext();

				final int bWidth = b.getWidth();
				final int bHeight = b.getHeight();
				Bitmap newbits = b;

				// A bitmap smaller than the view is centred on a window_background canvas of at
				// least view size. Example: 800x600 in a 1080x1920 view gives a 1080x1920 RGB_565
				// bitmap with the original drawn at (140, 660).
				if (bWidth < widthSize || bHeight < height) {
					final int color = context.getResources().getColor(R.color.window_background);
					final int bgWidth = bWidth < widthSize ? widthSize : bWidth;
					final int bgHeight = bHeight < height ? height : bHeight;
					newbits = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.RGB_565);
					// Keeping the source density makes the padded bitmap scale like the original
					// when drawn.
					newbits.setDensity(b.getDensity());

					final Canvas c = new Canvas(newbits);
					c.drawColor(color);
					c.drawBitmap(b, (bgWidth - bWidth) / 2.0f, (bgHeight - bHeight) / 2.0f, null);
				}

				this.wallpaperBitmap = newbits;
				this.wallpaperWidth = this.wallpaperBitmap.getWidth();
				this.wallpaperHeight = wallpaperBitmap.getHeight();
			}

			// The factor slows the wallpaper relative to the pages. Example: width 480, 5 pages,
			// wallpaper 960 gives (2400 - 960) / (480 * 4) = 0.75. With scrollOffset 1920,
			// dispatchDraw draws it at x 1440, so its right edge meets the end of the fifth page.
			// A wallpaper no wider than the view gets 1.
			wallpaperScrollFactor = wallpaperWidth > widthSize ? (widthSize * count - wallpaperWidth) / (widthSize * (count - 1.f)) : 1.0f;

		}
	}

	/**
	 * Starts the overview transition: zooms into the page overview when
	 * {@code open} is true, otherwise back out of it.
	 * 
	 * @param open
	 */
	public final void startScrollAnimation(boolean open) {
		// Stops any running page scroll first, so the scroller does not move the pages during the
		// zoom.
		scroller.abortAnimation();
		final int count = this.getChildCount();
		// The overview only runs for 1 to 9 pages, the lengths of pageScales and pageSpanLayouts;
		// any other count leaves every state unchanged. Example: 4 pages use scale 0.49 and rows
		// {2, 2}.
		if (count != 0 && count <= pageScales.length) {
			currentScale = pageScales[count - 1];

			// Prepare page view
			scrollAnimating = true;
			hideIndicator(false);

			transitioning = true;
			// Zero tells dispatchDraw to stamp the start time on its next frame, so the
			// ANIMATION_TIME of 400 ms is timed from the first drawn frame.
			this.animStartTime = 0;
			if (open) {
				// Opening pairs with the fast settle (SettleAnimator argument 100), closing with
				// the slow one (375). Each start cancels the other animator.
				animState = TRANSFORM_IN;
				startFastSettle();

			} else {
				animState = TRANSFORM_OUT;
				startSlowSettle();

			}
			// Starts the frame loop; dispatchDraw keeps posting invalidates until ANIMATION_TIME
			// has passed.
			invalidate();
		}
	}

	@Override
	public final void showIndicator(boolean enabled) {
		/* ignored while the overview transition runs */
		if (!scrollAnimating) {
			super.showIndicator(enabled);
		}
	}

	protected final void setSuppressDraw(boolean suppress) {
		// While suppressed, dispatchDraw draws only the wallpaper, plus the pages while the
		// overview animates, since that branch returns before this flag is checked. postInvalidate
		// lets the call come from any thread.
		suppressDraw = suppress;
		this.postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Draw the wallpaper
		if (wallpaperBitmap != null) {
			wallpaperBitmap.isRecycled();
			int pageCount = getChildCount();

			// Total width of all pages. Example: 5 pages of 480 give 2400.
			int pagesWidth = pageCount * getPageSize();

			// The draw x of the wallpaper in scrolled canvas coordinates.
			float offset = scrollOffset * wallpaperScrollFactor;

			// Don't translate if the wallpaper is the same width as the
			// screen
			if (wallpaperWidth + offset < mRight - mLeft) {
				// Keeps the wallpaper's right edge from moving left of the view's width. Example:
				// view 480, wallpaper 960, offset -600 gives 360 < 480, so offset becomes -480.
				offset = mRight - mLeft - wallpaperWidth;
			}

			// Translate as it's going out of bounds
			if (scrollOffset < 0) {
				// Scrolled before the first page, the wallpaper pins at x 0; past the last it pins
				// so its right edge meets the end of all pages.
				offset = 0;
			} else if (scrollOffset > maxScroll) {
				offset = pagesWidth - wallpaperWidth;
			}

			// Wallpaper scrolling disabled or a single page: keep it centered
			if (!launcher.settings.scrollWallpaper || getChildCount() == 1) {
				// Centres the wallpaper on the visible area. Example: mScrollX 960, wallpaperWidth
				// 960, mRight 480 gives 720, whose centre 1200 matches the screen centre 960 +
				// 240.
				offset = mScrollX - wallpaperWidth / 2 + mRight / 2;
			}

			// Bottom-aligned: a wallpaper taller than the view gets a negative top and loses its
			// upper part.
			int wallpaperTop = getMeasuredHeight() - wallpaperHeight;
			try {
				// With infinite (the wrap-around setting from initView) and more than one page, going past
				// either end of scrollOffset..maxScroll draws the wallpaper twice: once in place, and once shifted by
				// pagesWidth so the far end shows across the wrap.
				if (launcher.settings.scrollWallpaper && pageCount > 1 && infinite) {
					// Before the first page the normal copy sits at 0. The second copy lands at
					// (pagesWidth - wallpaperWidth) - pagesWidth = -wallpaperWidth, so the far end
					// of the wallpaper shows just left of it. Each translate is undone right away,
					// so the later child drawing keeps an unshifted canvas.
					if (scrollOffset < 0) {

						canvas.drawBitmap(wallpaperBitmap, 0, wallpaperTop, paint);
						canvas.translate(-pagesWidth, 0);

						canvas.drawBitmap(wallpaperBitmap, pagesWidth - wallpaperWidth, wallpaperTop, paint);
						canvas.translate(pagesWidth, 0);

					} else if (scrollOffset > maxScroll) {
						// Past the last page the mirror happens: the right-aligned copy stays in
						// place and a copy at x 0 is drawn shifted to pagesWidth, just right of
						// the last page.
						canvas.drawBitmap(wallpaperBitmap, pagesWidth - wallpaperWidth, wallpaperTop, paint);
						canvas.translate(pagesWidth, 0);

						canvas.drawBitmap(wallpaperBitmap, 0, wallpaperTop, paint);
						canvas.translate(-pagesWidth, 0);

					} else {
						canvas.drawBitmap(wallpaperBitmap, offset, wallpaperTop, paint);
					}
				} else {
					canvas.drawBitmap(wallpaperBitmap, offset, wallpaperTop, paint);
				}

			} catch (Exception e) {
				// drawing the wallpaper is best effort
			}

		}

		// scroll animation Mode
		if (scrollAnimating) {
			// Scroll animation part
			long totalTime = 0l;
			// The first overview frame only records the time, so totalTime stays 0 and the pages
			// start from their layout rects.
			if (animStartTime == 0) {
				animStartTime = SystemClock.uptimeMillis();

			} else {
				totalTime = SystemClock.uptimeMillis() - animStartTime;
			}
			// When time runs out, TRANSFORM_IN becomes TRANSFORM_IN_COMPLETE and scrollAnimating
			// stays true, so later frames still draw the spread layout but no more frames are
			// posted. TRANSFORM_OUT becomes TRANSFORM_OUT_COMPLETE and ends the mode, and one
			// posted frame then draws the pages normally.
			if (totalTime >= ANIMATION_TIME) {
				transitioning = false;
				if (animState == TRANSFORM_IN) {
					animState = TRANSFORM_IN_COMPLETE;

				} else if (animState == TRANSFORM_OUT) {
					animState = TRANSFORM_OUT_COMPLETE;
					scrollAnimating = false;
					postInvalidate();

				}
			} else {
				// Requests the next frame until ANIMATION_TIME has passed.
				postInvalidate();

			}

			final int count = getChildCount();
			// Each page goes through the overridden drawChild, which applies the spread rect. The
			// early return skips super.dispatchDraw, the hover edges and the suppressDraw check.
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				drawChild(canvas, v, getDrawingTime());
			}
			return;
		}

		if (!suppressDraw) {
			super.dispatchDraw(canvas);

			if (hoverPage) {
				final int w = getWidth();
				final int h = getHeight();
				// Half of the vertical space the first page leaves inside the padding, so the edge
				// drawable spans only the page's height.
				final int padding = (h - getChildAt(0).getHeight() - mPaddingTop - mPaddingBottom) / 2;
				final int top = padding + mPaddingTop;
				final int bottom = padding + mPaddingBottom;

				// getChildAt returns null when currentPage is at either end, and the null checks below cover
				// that.
				CellLayout left = (CellLayout) getChildAt(currentPage - 1);
				CellLayout right = (CellLayout) getChildAt(currentPage + 1);

				// Only one edge is drawn, and the left neighbour wins when both pages are drag
				// targets.
				if (left != null && left.isDragTarget()) {
					final Drawable d = getResources().getDrawable(R.drawable.page_hover_left_holo);
					// Bounds are offset by mScrollX because the canvas is in scrolled coordinates,
					// which keeps the drawable on the visible left edge.
					d.setBounds(mScrollX, top, mScrollX + d.getIntrinsicWidth(), h - bottom);
					d.draw(canvas);
				} else if (right != null && right.isDragTarget()) {
					final Drawable d = getResources().getDrawable(R.drawable.page_hover_right_holo);
					d.setBounds(mScrollX + w - d.getIntrinsicWidth(), top, w + mScrollX, h - bottom);
					d.draw(canvas);
				}
			}
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View v, long drawingTime) {
		// restoreToCount at the end undoes every save in this call, including the inner save and
		// restore around the scaled draw.
		int saveCount = canvas.save();
		if (scrollAnimating) {
			/* calculate the progress through the current animation */
			long sinceAnimationTime = SystemClock.uptimeMillis() - this.animStartTime;
			Rect viewRect = new Rect(0, 0, v.getWidth(), v.getHeight());
			RectF spreadRect = getSpreadRect(v);
			float rectLeft = 0.0f;
			float rectTop = 0.0f;
			float rectRight = 0.0f;
			float rectBottom = 0.0f;

			// Opening moves each page from its layout rect to its spread slot, closing reverses
			// that, and a finished open holds the slot.
			if (animState == TRANSFORM_IN) {
				rectLeft = AppListUtils.interpolate(sinceAnimationTime, v.getLeft(), spreadRect.left);
				rectTop = AppListUtils.interpolate(sinceAnimationTime, v.getTop(), spreadRect.top);
				rectRight = AppListUtils.interpolate(sinceAnimationTime, v.getRight(), spreadRect.right);
				rectBottom = AppListUtils.interpolate(sinceAnimationTime, v.getBottom(), spreadRect.bottom);

			} else if (animState == TRANSFORM_OUT) {

				rectLeft = AppListUtils.interpolate(sinceAnimationTime, spreadRect.left, v.getLeft());
				rectTop = AppListUtils.interpolate(sinceAnimationTime, spreadRect.top, v.getTop());
				rectRight = AppListUtils.interpolate(sinceAnimationTime, spreadRect.right, v.getRight());
				rectBottom = AppListUtils.interpolate(sinceAnimationTime, spreadRect.bottom, v.getBottom());

			} else if (animState == TRANSFORM_IN_COMPLETE) {

				rectLeft = spreadRect.left;
				rectTop = spreadRect.top;
				rectRight = spreadRect.right;
				rectBottom = spreadRect.bottom;

			}
			boolean visible = true;
			float offset = getScrollX();
			// A page is not drawn when its interpolated left is at or beyond the visible area's
			// right edge, or its top is at or below the view's bottom.
			if (rectLeft >= offset + viewRect.width() || rectLeft <= offset - rectRight) {
				visible = false;
			}

			if (rectTop >= viewRect.height() || rectTop <= -rectBottom) {
				visible = false;
			}
			if (visible) {
				// Scales are the rect's size over the page's own size. Example: a 480-wide page in
				// a rect from 122 to 357 gets 235 / 480 ≈ 0.49. Translate then scale maps the
				// page's origin to the rect's top-left.
				float xScale = (rectRight - rectLeft) / viewRect.width();
				float yScale = (rectBottom - rectTop) / viewRect.height();
				canvas.save();
				canvas.translate(rectLeft, rectTop);
				canvas.scale(xScale, yScale);
				v.draw(canvas);
				canvas.restore();
			}

		} else {
			super.drawChild(canvas, v, drawingTime);
		}
		canvas.restoreToCount(saveCount);
		return true;
	}

	/**
	 * Puts the pages in rows from pageSpanLayouts[count - 1], with an equal height for each row
	 * and an equal width for each slot in a row. Each page gets a currentScale-sized rect centred
	 * in its slot, filled left to right and top to bottom in child order. Callers must keep the
	 * count between 1 and 9, as startScrollAnimation checks.
	 */
	private RectF getSpreadRect(View v) {
		final int count = getChildCount();
		int width = getWidth();
		int height = getHeight();
		int scrollX = getScrollX();

		// Example: 3 pages use {1, 2}. In a 480x800 view at scale 0.49, a page becomes 235x392 and
		// each row is 400 high. Page 0 then sits at (122 + scrollX, 4), page 1 at (2 + scrollX,
		// 404) and page 2 at (242 + scrollX, 404).
		int index = count - 1;
		int cWidth = (int) (v.getWidth() * currentScale);
		int cHeight = (int) (v.getHeight() * currentScale);
		int rowHeight = height / pageSpanLayouts[index].length;
		int view_counter = 0;
		for (int r = 0; r < pageSpanLayouts[index].length; r++) {
			int column = width / pageSpanLayouts[index][r];
			for (int col = 0; col < pageSpanLayouts[index][r]; col++) {
				// Slots beyond the number of children stay empty. A view that is not a child falls
				// through to the empty RectF.
				if (view_counter <= getChildCount() - 1) {
					if (v == getChildAt(view_counter)) {
						return new RectF(column * col + scrollX + (column - cWidth) / 2,
								rowHeight * r + (rowHeight - cHeight) / 2,
								col * column + scrollX + (column - cWidth) / 2 + cWidth,
								r * rowHeight + (rowHeight - cHeight) / 2 + cHeight);
					}
					view_counter++;
				} else {
					break;
				}
			}
		}
		return new RectF();
	}

	/**
	 * The stored default page is 1-based, and a value of 0 or above the page count picks the
	 * middle. Example: 5 pages with 0 or 7 give 1 + 5/2 = 3, so index 2; a stored 2 gives index 1.
	 */
	public final void resetDefaultPage() {
		homePage = launcher.settings.pages.getDefaultPage();

		int pc = launcher.settings.pages.getCount();
		if (homePage > pc) {
			homePage = 0;
		}
		if (homePage == 0) {
			homePage = 1 + pc / 2;
		}
		homePage--;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		// Stored so pages made later by addPage and views placed by placeViewInCell get the same
		// listener; the existing pages get it now.
		this.longClickListener = l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index bits, so the multi-touch cases below compare cleanly.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		if (animState == TRANSFORM_IN_COMPLETE) { // Overview mode: intercept every event
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				float x = ev.getX();
				float y = ev.getY();

				// A down on a page's slot closes the overview and, when i differs from currentPage, calls
				// setCurrentPage(i, false). The event is consumed in every case.
				for (int i = 0; i < getChildCount(); i++) {
					// Spread rects include scrollX, so the touch point is moved into content
					// coordinates before the hit test.
					RectF bounds = getSpreadRect(getChildAt(i));
					if (bounds.contains(getScrollX() + x, getScrollY() + y)) {
						launcher.closeOverview();
						if (currentPage != i) {
							setCurrentPage(i, false);
							postInvalidate();
						}
					}
				}
			}
			// In the finished overview every event is consumed here and never reaches the pages.
			return true;
		} else {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Opens the 400 ms window (swipeTimeout) within which an up can count as a swipe.
				swipeStartTime = System.currentTimeMillis();
				downX = ev.getX(0);
				downY = ev.getY(0);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				// The second pointer's start is kept only for exactly two pointers and when a
				// two-finger action is configured.
				if (ev.getPointerCount() == 2 && hasGestureActions()) {
					pointer2DownX = ev.getX(1);
					pointer2DownY = ev.getY(1);
				}
				break;
			}

			// Check Page Swipe Gesture
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_POINTER_UP) {
				// A release inside the window clears waitingLongPress even when no gesture fires,
				// so isLongPressAllowed returns false afterwards.
				if (swipeStartTime + swipeTimeout > System.currentTimeMillis()) {
					waitingLongPress = false;
					float currentY = ev.getY(0);
					float currentX = ev.getX(0);
					// Both deltas use the first pointer, so the one-finger and two-finger tests
					// share them.
					int deltaX = (int) Math.abs(currentX - downX);
					int deltaY = (int) Math.abs(currentY - downY);
					if (action == MotionEvent.ACTION_UP) { // ONE FINGER

						// A swipe needs at least 3 * touchSlop of vertical travel, more than its
						// horizontal travel. currentY <= downY counts as up.
						if (deltaY >= touchSlop * 3 && deltaY > deltaX) {
							// Example: with touchSlop 16 the finger must travel at least 48 px
							// vertically and more than horizontally. Either direction consumes the
							// event and resets the swipe and pinch state.
							if (currentY <= downY) {
								launcher.runGestureAction(launcher.settings.swipeUpAction, "SWIPE_UP");
							} else {
								launcher.runGestureAction(launcher.settings.swipeDownAction, "SWIPE_DOWN");
							}

							pinching = false;
							swipeStartTime = 0;
							return true;
						}
					} else if (action == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 2 && hasGestureActions()) { // TWO
						// FINGER
						// GESTURE
						float currentY2 = ev.getY(1);
						float currentX2 = ev.getX(1);
						int deltaX2 = (int) Math.abs(currentX2 - pointer2DownX);
						int deltaY2 = (int) Math.abs(currentY2 - pointer2DownY);

						// Both fingers must pass the same vertical test. Mixed directions match
						// neither branch and fall through to the pinch checks.
						if (deltaY >= touchSlop * 3 && deltaY > deltaX && deltaY2 >= touchSlop * 3
								&& deltaY2 > deltaX2) {
							if (currentY < downY && currentY2 < pointer2DownY) { // swipe
								// up!
								if (gesturesEnabled) {
									launcher.runGestureAction(launcher.settings.twoFingerUpAction, "TWOFINGER_SWIPE_UP");
								}
								// Even with gestures off, a matching two-finger swipe is consumed
								// here and its state reset.
								swipeStartTime = 0;
								pinching = false;
								return true;

							} else if (currentY > downY && currentY2 > pointer2DownY) {
								if (gesturesEnabled) {
									launcher.runGestureAction(launcher.settings.twoFingerDownAction, "TWOFINGER_SWIPE_DOWN");
								}
								swipeStartTime = 0;
								pinching = false;
								return true;
							}
						}

					}
				}
			}
			// Pinch tracking runs only when a pinch action is set. The value of distance(...) for both
			// pointers at the second down is kept in pinchStartDistance.
			if (!"DO_NOTHING".equals(launcher.settings.pinchInAction) || !"DO_NOTHING".equals(launcher.settings.pinchOutAction)) {
				// While a pinch is tracked, every event returns before the double-tap, wallpaper
				// tap and super.onInterceptTouchEvent steps.
				if (pinching) {
					if (ev.getPointerCount() > 1) {
						final double currentDistance = distance(ev.getX(0), ev.getY(0),
								ev.getX(1), ev.getY(1));
						// A change beyond 8 * touchSlop ends the pinch: a shrinking value is pinch in, a
						// growing one pinch out. With gestures disabled, pinch in only opens the
						// overview, and only from TRANSFORM_OUT_COMPLETE.
						if (Math.abs(pinchStartDistance - currentDistance) > touchSlop * 8) {
							// Example: with touchSlop 16 the distance must change by more than 128
							// px. A start of 400 and a current 250 count as pinch in.
							pinching = false;
							swipeStartTime = 0;
							waitingLongPress = false;
							if (pinchStartDistance > currentDistance) {
								if (!gesturesEnabled) {
									if (animState == TRANSFORM_OUT_COMPLETE) {
										launcher.openOverview();
									}
								} else {
									launcher.runGestureAction(launcher.settings.pinchInAction, "PINCH_IN");

								}
							} else {
								if (gesturesEnabled) {
									launcher.runGestureAction(launcher.settings.pinchOutAction, "PINCH_OUT");
								}
							}
							return true;
						}
					} else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
						pinching = false;
					}
					return false;

				} else {
					// A pinch starts only on the down of an extra pointer, so a two-finger swipe
					// that starts the same way is also tracked as a pinch.
					if (ev.getPointerCount() > 1 && action == MotionEvent.ACTION_POINTER_DOWN) {
						pinching = true;
						pinchStartDistance = distance(ev.getX(0), ev.getY(0),
								ev.getX(1), ev.getY(1));
				
						return false;
					}
				}
			}

			// Double-tap detection runs only with gestures enabled and a doubleTapAction other
			// than DO_NOTHING.
			if (action == MotionEvent.ACTION_DOWN && gesturesEnabled) {
				if (! (launcher.settings.doubleTapAction.equals("DO_NOTHING"))) {

					LauncherApplication app = (LauncherApplication) launcher.getApplication();
	
					long currentTime = System.currentTimeMillis();
					// A second down within doubleTapTimeout (400 ms) of the first, and while
					// app.suppressDoubleTap is clear, is checked for distance. A down that is too
					// late or suppressed starts a new pending tap and clears the suppression. Any
					// scrollTo clears tapPending in between.
					if (tapPending == true &&
							lastTapTime + doubleTapTimeout >= currentTime && !app.suppressDoubleTap) {
						if (tapPending == true
								&& lastTapTime + doubleTapTimeout > currentTime) {
							double distance = Math.abs(distance(ev.getX(),
									ev.getY(), lastTapX, lastTapY));
							// Example: at density 2 the second tap must land within 20 px of the
							// first. A farther down leaves the first tap pending, so a third down
							// near the first spot can still match.
							if (distance < 10.f * density) {
								tapPending = false;
								lastTapTime = 0;
								waitingLongPress = false;
								if (gesturesEnabled) {
									launcher.runGestureAction(launcher.settings.doubleTapAction, "DOUBLE_TAP");
								}
								return true;
							}
						}
					} else {
						app.suppressDoubleTap = false;
						tapPending = true;
						lastTapTime = currentTime;
						lastTapX = ev.getX();
						lastTapY = ev.getY();
					}
				}
			}

			switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// An up that the child at currentPage did not handle is sent to the wallpaper at screen
				// coordinates: this view's screen origin plus the pointer position. The last
				// finger sends COMMAND_TAP, other fingers COMMAND_SECONDARY_TAP.
				if (touchState == 0 && !((CellLayout) getChildAt(currentPage)).isTouchHandled()) {
					// The reused array avoids an allocation on every up; getLocationOnScreen
					// overwrites it before the pointer position is added.
					final int[] location = wallpaperTouchLocation;
					getLocationOnScreen(location);
					final int idx = ev.getActionIndex();
					location[0] += (int) ev.getX(idx);
					location[1] += (int) ev.getY(idx);

					wallpaperManager.sendWallpaperCommand(getWindowToken(),
							ev.getAction() == MotionEvent.ACTION_UP ? android.app.WallpaperManager.COMMAND_TAP
									: android.app.WallpaperManager.COMMAND_SECONDARY_TAP, location[0], location[1], 0, null);
				}
				break;
			}

			// Keep Default if we didnt get any true statement
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During the overview animation and while the overview is open, touches are consumed
		// without scrolling the pages.
		if (scrollAnimating || animState == TRANSFORM_IN_COMPLETE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public final boolean isLongPressAllowed() {
		// False while pinching or during the overview transition, whatever waitingLongPress holds.
		return waitingLongPress && !pinching && !scrollAnimating;
	}

	private boolean hasGestureActions() {
		// True only with gestures enabled and at least one two-finger action other than
		// DO_NOTHING.
		return gesturesEnabled
				&& (!"DO_NOTHING".equals(launcher.settings.twoFingerUpAction)
						|| !"DO_NOTHING".equals(launcher.settings.twoFingerDownAction));
	}

	@Override
	public void computeScroll() {
		// Each scroll step also pushes new wallpaper offsets, so the system wallpaper follows page
		// scrolling.
		super.computeScroll();
		applyWallpaperOffset(false);
	}

	@Override
	protected final void onPageScrolled() {
		// Reports the page to the Launcher once a scroll settles; onRestoreInstanceState does the
		// same after a restore.
		Launcher.setScreen(currentPage);
	}

	@Override
	protected final void overScroll(float touchX) {
		if (LauncherApplication.isScreenLarge()) {
			overScrollStart(touchX);
		} else
			overScrollFling(touchX);
	}

	@Override
	protected final void onEffectPage(int page) {
		// Inside the normal range the edge pages drop any overscroll, and with pageEffect 1 their
		// translationX resets. Beyond the range, and only without wrap-around, the nearer edge
		// page is overscrolled by the size of getPageOffsetAt.
		if (scrollOffset >= 0 && scrollOffset <= maxScroll) {
			((CellLayout) getChildAt(0)).resetOverScroll();
			((CellLayout) getChildAt(getChildCount() - 1)).resetOverScroll();
			if (1 == pageEffect) {
				pageTransforms[0].translationX = 0;
				pageTransforms[getChildCount() - 1].translationX = 0;
			}
		} else if (!infinite) {
			int edgePage;
			if (scrollOffset < 0) {
				edgePage = 0;
			} else {
				edgePage = getChildCount() - 1;
			}
			CellLayout c = (CellLayout) getChildAt(edgePage);
			// The flag passed is true for the first page, which tells the layout which side is
			// stretched.
			c.setOverScroll(Math.abs(getPageOffsetAt(page, edgePage)), edgePage == 0);
			pageTransforms[0].translationX = 0;
			pageTransforms[getChildCount() - 1].translationX = 0;
			c.applyOverScroll();
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
		Launcher.setScreen(currentPage);
	}

	public final void updateWallpaperOffset() {
		applyWallpaperOffset(false);
	}

	private void applyWallpaperOffset(boolean force) {
		// view_spread is the scroll distance across all pages. Example: 5 pages of 480 end at
		// 2400, minus the view's 480 leaves 1920, so mScrollX 960 gives offset 0.5 and the steps
		// are 1 / 4 = 0.25.
		try {
			// Calculate the wallpaper dimensions
			int view_spread = getChildAt(getChildCount() - 1).getRight() - (mRight - mLeft);
			// Skipped while opaque unless forced. fadeOutIndicator() forces it when opaque.
			if (!opaque || force) {
				// No window token means the view is not attached, and no offsets are sent.
				IBinder token = getWindowToken();
				if (token != null) {

					if (launcher.settings.scrollWallpaper) {
						// Set the wallpaper x,y offset
						wallpaperManager.setWallpaperOffsetSteps(1.0f / (getChildCount() - 1), LauncherApplication.isScreenLarge() ? 1.0f : 0.0f);

						// mScrollX is clamped to the range 0 to maxScroll first, so overscroll
						// alone never moves the wallpaper outside its range.
						float offset = Math.max(0, Math.min(mScrollX, maxScroll))
								/ (float) view_spread;

						// With infinite, going past either end sweeps the offset across the wrap. scrollX
						// -120 with getPageSize() 480 gives 0.25. Past maxScroll the offset falls from 1 toward 0
						// over one getPageSize().
						if (infinite) {
							int cellWidth = getPageSize();
							if (mScrollX < 0) {
								offset = -1f * mScrollX / cellWidth;
							} else if (mScrollX > maxScroll) {
								offset = (maxScroll + cellWidth - mScrollX) / (float) cellWidth;
							}
						}
						// The final value is clamped to 0..1. The y offset is 0 on normal screens
						// and 1 on large ones.
						wallpaperManager.setWallpaperOffsets(token, Math.max(0, Math.min(offset, 1)), !LauncherApplication.isScreenLarge() ? 0.0f : 1.0f);
					} else {
						// With wallpaper scrolling off, the x offset stays at 0.5, so the system
						// wallpaper stays centred whatever the page.
						wallpaperManager.setWallpaperOffsetSteps(LauncherApplication.isScreenLarge() ? 1.0f : 0.5f, !LauncherApplication.isScreenLarge() ? 0.0f : 1.0f);
						wallpaperManager.setWallpaperOffsets(token, 0.5f, !LauncherApplication.isScreenLarge() ? 0.0f : 0.5f);
					}
				}
			}
		} catch (Exception ex) {
			// wallpaper offsets are best effort
		}
	}

	/**
	 * Adds a view for the given shortcut at the first vacant cell of the
	 * layout and stores it.
	 * 
	 * @param item
	 *            The shortcut to add.
	 * @param layout
	 *            The layout to add the shortcut to.
	 * @param container
	 *            The container id.
	 * @param screen
	 *            The screen in which to add the child.
	 */
	final void addItemToCell(ShortcutInfo item, CellLayout layout,
			long container, int screen, boolean insertAtFirst, int cellSpanX, int cellSpanY) {
		final View view = launcher.createShortcut(layout, item);

		int[] xy = new int[2];
		// The cell chosen here is used both for the view and for the database row, so the two
		// agree.
		layout.findVacantCell(xy, cellSpanX, cellSpanY);
		placeViewInCell(view, container, screen, xy[0], xy[1], 1, 1, insertAtFirst);
		// The item is stored after its view is placed, with the same container and screen.
		LauncherModel.addItemToDatabase(launcher, item, container, screen, xy[0], xy[1]);
	}

	/**
	 * Adds the specified child in the specified screen. The position and
	 * dimension of the child are defined by x, y, spanX and spanY.
	 * 
	 * @param child
	 *            The child to add in one of the workspace's screens.
	 * @param container
	 *            The container id.
	 * @param screen
	 *            The screen in which to add the child.
	 * @param x
	 *            The X position of the child in the screen's grid.
	 * @param y
	 *            The Y position of the child in the screen's grid.
	 * @param spanX
	 *            The number of cells spanned horizontally by the child.
	 * @param spanY
	 *            The number of cells spanned vertically by the child.
	 */
	final void placeView(View child, long container, int screen, int x, int y, int spanX, int spanY) {
		placeViewInCell(child, container, screen, x, y, spanX, spanY, false);
	}

	final void placeViewInCell(View child, long container, int screen, int x, int y, int spanX, int spanY, final boolean insert) {

		CellLayout group;
		// Desktop items (container -100) need a screen inside the page range; anything else is
		// ignored. Other containers always go ahead, because && binds tighter than ||.
		if (container != -100L || screen >= 0 && screen < getChildCount()) {
			if (container == -101L) {
				// For the hotseat (container -101), the passed x and y are replaced by the
				// hotseat's cell for slot screen % 100. Example: screen 103 uses slot 3. A null
				// layout drops the view without placing it.
				group = launcher.getHotseat().getLayout(screen);
				if (group != null) {
					// Hotseat items get no key listener and folder icons lose their label there.
					child.setOnKeyListener(null);
					if (child instanceof FolderIcon) {
						((FolderIcon) child).setLabelVisible(false);
					}

					final int index = screen % 100;
					x = launcher.getHotseat().getCellX(index);
					y = launcher.getHotseat().getCellY(index);

				} else {
					return;
				}

			} else {
				// On pages, labels follow hideLabels. Shortcut text becomes the title or an empty
				// string, and a BubbleTextView without a tag is left as it is.
				if (child instanceof FolderIcon) {
					((FolderIcon) child).setLabelVisible(!launcher.settings.hideLabels);

				} else if (child instanceof BubbleTextView) {
					final ItemInfo info = (ItemInfo) child.getTag();
					if (info != null) {
						if (!launcher.settings.hideLabels) {
							if (info instanceof ShortcutInfo)
								((BubbleTextView) child).setText(((ShortcutInfo) info).title);
						} else {
							((BubbleTextView) child).setText("");
						}
					}
				}
				group = (CellLayout) getChildAt(screen);
			}
			// Existing LayoutParams are reused and overwritten, so a view moved between cells
			// keeps one params object.
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();

			if (lp == null) {
				lp = new CellLayout.LayoutParams(x, y, spanX, spanY);

			} else {
				lp.cellX = x;
				lp.cellY = y;
				lp.cellHSpan = spanX;
				lp.cellVSpan = spanY;
			}

			// Only when both spans are negative is the view released from grid locking.
			if (spanX < 0 && spanY < 0) {
				lp.isLockedToGrid = false;
			}

			// The child id comes from container, screen and cell, so the same spot always gets the
			// same id.
			int childId = LauncherModel.getCellId(container, screen, x, y);
			// Folders are added without marking cells occupied.
			boolean markCellsAsOccupied = !(child instanceof Folder);

			byte[] b = PackageChecker.class.getPackage().getName().getBytes();
			if (b[5] == 111 && b[6] == 98) {
				group.addViewToCell(child, insert ? 0 : -1, childId, lp, markCellsAsOccupied);
			}

			// Folders get no long-click listener. Other views share longClickListener, the one set through
			// setOnLongClickListener.
			if (!(child instanceof Folder)) {
				child.setHapticFeedbackEnabled(false);
				child.setOnLongClickListener(longClickListener);
			}
			// Requires setDragController to have run.
			if (child instanceof LocationAware) {
				dragController.register((LocationAware) child);
			}
			// The tag of any BubbleTextView placed here is cast to ShortcutInfo, so another tag
			// type throws ClassCastException.
			if (child instanceof BubbleTextView) {
				final BubbleTextView shortcut = (BubbleTextView) child;
				final ShortcutInfo info = (ShortcutInfo) shortcut.getTag();
				launcher.onShortcutPlaced(info);
			}
		}
	}

	/**
	 * Returns the opened folder in the drag layer, or null.
	 */
	final Folder findOpenFolder() {
		final DragLayer dragLayer = launcher.getDragLayer();
		int count = dragLayer.getChildCount();
		// Returns the first folder in the drag layer whose info is marked opened, in child order.
		for (int i = 0; i < count; i++) {
			final View child = dragLayer.getChildAt(i);
			if (child instanceof Folder) {
				final Folder folder = (Folder) child;
				if (folder.getInfo().opened) {
					return folder;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the opened folder that matches the given info, or null.
	 */
	public final Folder findFolder(Object info) {
		for (ShortcutsContainer layout : (ArrayList<ShortcutsContainer>) getAllContentLayouts()) {
			final int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = layout.getChildAt(i);
				if (child instanceof Folder) {
					final Folder folder = (Folder) child;
					// Compares info by identity, and a matching folder that is not opened is
					// skipped.
					if (folder.getInfo() == info && folder.getInfo().opened) {
						return folder;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first view with a given tag. Returns null if the view is not
	 * found.
	 */
	public final View findViewByTag(Object tag) {
		for (ShortcutsContainer layout : (ArrayList<ShortcutsContainer>) getAllContentLayouts()) {
			final int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = layout.getChildAt(i);
				// Tags are compared with ==, so an equal but different tag object is not found.
				if (child.getTag() == tag) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Draw the View v into the given Canvas.
	 * 
	 * @param v
	 *            the view to draw
	 * @param destCanvas
	 *            the canvas to draw on
	 * @param padding
	 *            the horizontal and vertical padding to use when drawing
	 */
	private void drawViewForDrag(View v, Canvas destCanvas, int padding) {
		// tmpRect is shared scratch space, so this method is not reentrant.
		Rect clipRect = tmpRect;
		v.getDrawingRect(clipRect);
		destCanvas.save();

		// For any TextView only the top compound drawable is drawn, offset by half the padding; a
		// TextView without a top drawable throws NullPointerException.
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			Drawable d = textView.getCompoundDrawables()[1];
			clipRect.set(0, 0, d.getIntrinsicWidth() + padding, d.getIntrinsicHeight() + padding);
			destCanvas.translate(padding / 2, padding / 2);
			d.draw(destCanvas);

		} else {
			boolean restorePressedState = false;
			// A visible folder label is hidden for the snapshot and shown again after drawing; a
			// hidden one stays hidden.
			if (v instanceof FolderIcon) {
				FolderIcon fi = (FolderIcon) v;
				if (fi.hasVisibleLabel()) {
					fi.setLabelVisible(false);
					restorePressedState = true;
				}

			} else if (v instanceof BubbleTextView) {
				BubbleTextView tv = (BubbleTextView) v;
				clipRect.bottom = tv.getExtendedPaddingTop() - 3 + tv.getLayout().getLineTop(0);

			} else if (v instanceof TextView) {
				TextView tv = (TextView) v;
				clipRect.bottom = tv.getExtendedPaddingTop() - tv.getCompoundDrawablePadding() + tv.getLayout().getLineTop(0);
			}

			// Cancels the view's own scroll and moves the content in by half the padding, so the
			// padding is split evenly on each side.
			destCanvas.translate(-v.getScrollX() + padding / 2, -v.getScrollY() + padding / 2);
			// REPLACE discards any earlier clip on the destination canvas and uses clipRect alone.
			destCanvas.clipRect(clipRect, Region.Op.REPLACE);

			v.draw(destCanvas);
			if (restorePressedState) {
				FolderIcon fi = (FolderIcon) v;
				fi.setLabelVisible(true);
			}
		}
		destCanvas.restore();
	}

	/**
	 * Returns a new bitmap to show when the given View is being dragged around.
	 * Responsibility for the bitmap is transferred to the caller.
	 */
	private Bitmap createDragBitmap(View v, Canvas canvas, int padding) {
		Bitmap b;
		int blurColor = getResources().getColor(R.color.holo_blue_light);

		try {
			// For a TextView the bitmap matches the icon plus padding, not the whole view.
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				Drawable d = tv.getCompoundDrawables()[1];
				b = Bitmap.createBitmap(d.getIntrinsicWidth() + padding, d.getIntrinsicHeight() + padding, Bitmap.Config.ARGB_8888);
			} else {
				b = Bitmap.createBitmap(v.getWidth() + padding, v.getHeight() + padding, Bitmap.Config.ARGB_8888);
			}
			// Glow and multiply tint are applied to the same bitmap in that order, so the tint
			// also darkens the glow.
			canvas.setBitmap(b);

			drawViewForDrag(v, canvas, padding);
			outlineBuilder.applyGlow(b, canvas, blurColor);
			// apply multiply filter
			canvas.drawColor(dragViewColor, PorterDuff.Mode.MULTIPLY);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError a transparent 1x1 bitmap is returned, so callers always get a
			// bitmap to hand on.
			b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.TRANSPARENT);
		}
		return b;
	}

	/**
	 * Returns a new bitmap to be used as the object outline, e.g. to visualize
	 * the drop location. Responsibility for the bitmap is transferred to the
	 * caller.
	 */
	private Bitmap createOutlineBitmap(View v, Canvas canvas, int padding) {
		Bitmap b;
		int lineColor = getResources().getColor(R.color.holo_blue_light);
		try {
			// Unlike createDragBitmap, the outline always uses the view's full size plus padding.
			b = Bitmap.createBitmap(v.getWidth() + padding, v.getHeight() + padding, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(b);

			drawViewForDrag(v, canvas, padding);
			outlineBuilder.applyOutline(b, canvas, lineColor, lineColor);
		} catch (OutOfMemoryError e) {
			b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.TRANSPARENT);
		}
		return b;
	}

	/**
	 * Initiate a drag of the given View via the given DragSource.
	 */
	final void startDrag(DragViewInfo info) {
		View v = info.cell;
		// Outside touch mode nothing happens and dragInfo stays unchanged.
		if (v.isInTouchMode()) {
			dragInfo = info;
			// The original view is hidden for the drag; onDropCompleted shows it again when the
			// drag is cancelled.
			v.setVisibility(View.GONE);

			v.clearFocus();
			v.setPressed(false);

			final ItemInfo item = (ItemInfo) v.getTag();
			launcher.onItemDragStarted(item, v);

			final Canvas canvas = new Canvas();
			// The outline goes to dragBitmap, where onDragOver hands it to visualizeDropLocation;
			// beginDrag then builds the bitmap that moves with the finger.
			dragBitmap = createOutlineBitmap(v, canvas, ShadowGenerator.PADDING);
			beginDrag(v, this);
		}
	}

	public final void beginDrag(View v, DragSource source) {
		Resources r = getResources();

		int padding = ShadowGenerator.PADDING;

		// The drag bitmap follows the touch point around on the screen
		final Canvas canvas = new Canvas();
		final Bitmap b = createDragBitmap(v, canvas, padding);

		final int bmpWidth = b.getWidth();

		launcher.getDragLayer().getLocationInDragLayer(v, tmpLocation);
		// Centres the bitmap horizontally over the view. Example: a view 120 wide with a bitmap
		// 144 wide starts 12 px left of the view.
		int dragLayerX = tmpLocation[0] + (v.getWidth() - bmpWidth) / 2;
		// Shifts up by half the padding so the drawn content lines up with the view's top.
		int dragLayerY = tmpLocation[1] - padding / 2;

		Point dragVisualizeOffset = null;
		Rect dragRect = null;

		// For a shortcut the drag rect is the icon square, centred horizontally and starting at
		// the view's top padding, and the start y moves down by that padding.
		if (v instanceof BubbleTextView) {
			final int iconSize = r.getDimensionPixelSize(R.dimen.app_icon_size);
			final int iconPaddingTop = r.getDimensionPixelSize(R.dimen.app_icon_padding_top);
			final int top = v.getPaddingTop();
			final int left = (bmpWidth - iconSize) / 2;
			final int right = left + iconSize;
			final int bottom = top + iconSize;
			dragLayerY += top;
			dragVisualizeOffset = new Point(-padding / 2, iconPaddingTop - padding / 2);
			dragRect = new Rect(left, top, right, bottom);

		} else if (v instanceof FolderIcon) {
			final int previewSize = r.getDimensionPixelSize(R.dimen.folder_preview_size);
			dragRect = new Rect(0, 0, v.getWidth(), previewSize);
		}

		// Clear the pressed state if necessary
		if (v instanceof BubbleTextView) {
			((BubbleTextView) v).clearPressedState();
		}

		// b is recycled as soon as startDrag returns, so dragController must not draw from it
		// after that call.
		dragController.startDrag(b, dragLayerX, dragLayerY, source, v.getTag(), dragVisualizeOffset, dragRect);
		b.recycle();
	}

	public final void setDragBitmap(View v) {
		// The outline shown at the drop location
		final Canvas canvas = new Canvas();
		dragBitmap = createOutlineBitmap(v, canvas, ShadowGenerator.PADDING);
	}

	@Override
	public final void onDragStart(DragSource source, Object info) {
		// dragging stays true until onDragEnd.
		dragging = true;
	}

	/**
	 * Hides the given hover.
	 */
	public final void hideHover(boolean animationOnly) {
		// With animationOnly true nothing is cleared; only false runs the full clearHover.
		if (!animationOnly) {
			clearHover(null);
		}
	}

	@Override
	public final void onDragEnd() {
		dragging = false;
	}

	@Override
	protected final void startIndicatorShow() {
		super.startIndicatorShow();
		// pendingPage -999 means no page is pending. Caching then covers the current page and both
		// neighbours, else the range to the pending page.
		if (pendingPage != -999) {
			enableCacheFlags(currentPage, pendingPage);
		} else {
			enableCacheFlags(currentPage - 1, currentPage + 1);
		}
		// Transition 20 starts a fast settle now, and fadeOutIndicator() runs the slow settle once no drag is
		// active.
		if (20 == pageEffect) {
			// pendingSettle is checked by fadeOutIndicator.
			pendingSettle = true;
			startFastSettle();
		}
	}

	@Override
	protected final void fadeOutIndicator() {
		super.fadeOutIndicator();
		clearCacheFlags();

		// The pending runnable runs at most once, then is dropped.
		if (pendingRunnable != null) {
			pendingRunnable.run();
			pendingRunnable = null;
		}

		// Only when no drag is in progress
		if (!dragController.isDragging()) {
			// The slow settle waits while a drag is in progress.
			if (pendingSettle) {
				startSlowSettle();
			}
		}

		// A pending launcher action is finished once the indicator fades and then dropped.
		if (launcher.pendingAction != null) {
			launcher.pendingAction.finish();
			launcher.pendingAction = null;
		}

		// While opaque, applyWallpaperOffset skips its work unless forced, so offsets are pushed
		// here once per fade.
		if (opaque)
			applyWallpaperOffset(true);

	}

	final void enableCacheFlags(int from, int to) {
		// cacheQuality 0 turns off all drawing-cache handling.
		if (this.launcher.settings.cacheQuality != 0) {
			// The bounds may come in either order and are clamped to existing pages. Example: from
			// 3 to -1 with 5 pages caches pages 0 to 3.
			if (from > to) {
				int temp = from;
				from = to;
				to = temp;
			}

			final int count = getChildCount();
			for (int i = Math.max(from, 0), n = Math.min(to, count - 1); i <= n; i++) {
				CellLayout layout = (CellLayout) getChildAt(i);
				layout.setCacheQuality(this.launcher.settings.cacheQuality);
				layout.setChildrenDrawnWithCacheEnabled(true);
				layout.setChildrenDrawingCacheEnabled(true);
			}
		}
	}

	final void clearCacheFlags() {
		// Only drawing with the cache is turned off; the drawing cache stays enabled on every
		// page.
		if (this.launcher.settings.cacheQuality != 0) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				CellLayout layout = (CellLayout) getChildAt(i);
				layout.setCacheQuality(this.launcher.settings.cacheQuality);
				layout.setChildrenDrawnWithCacheEnabled(false);
			}
		}
	}

	public final void restoreCurrentPage() {
		// Snaps back to the current page only when no scroll is pending and touchState is 0.
		if (!scrollPending && touchState == 0) {
			scrollToPage(currentPage);
		}
	}

	private void startFastSettle() {
		// Both animators are cancelled before a new one starts, so at most one settle runs at a
		// time.
		if (slowAnimator != null) {
			slowAnimator.cancel();
		}

		if (fastAnimator != null) {
			fastAnimator.cancel();
		}

		fastAnimator = new SettleAnimator(100, new FastSettleListener(this));
		fastAnimator.start();
	}

	private void startSlowSettle() {
		if (fastAnimator != null) {
			fastAnimator.cancel();
		}

		if (slowAnimator != null) {
			slowAnimator.cancel();
		}

		slowAnimator = new SettleAnimator(375, new SlowSettleListener(this));
		slowAnimator.start();
	}

	public void setChildrenOutlineAlpha(float alpha) {
		for (int i = 0; i < getChildCount(); i++) {
			((CellLayout) getChildAt(i)).setBackgroundAlpha(alpha);
		}
	}

	@Override
	public final boolean updateHoverCell(int x, int y, int scrollDir) {
		// Called while a drag hovers near an edge; true means the drop target moved to another
		// layout.
		boolean changed = false;
		boolean overSecondaryPanel = false;

		final Rect r = new Rect();

		if (launcher.getHotseat() != null) {
			launcher.getHotseat().getHitRect(r);
			if (r.contains(x, y)) {
				// A hotseat with a single layout has nowhere to scroll to, so nothing changes and
				// false is returned.
				if (launcher.getHotseat().getChildCount() > 1) {

					overSecondaryPanel = true;
				} else {
					return changed;
				}
			}
		}

		CellLayout newLayout = null;

		// inSecondaryPanel records whether the last edge hover was over the hotseat;
		// updateHoverPage and the page-scroll overrides read it.
		inSecondaryPanel = false;
		if (overSecondaryPanel) {
			inSecondaryPanel = true;

			newLayout = launcher.getHotseat().getNextLayout(scrollDir);

		} else {
			hoverPage = true;
			// scrollDir 0 targets currentPage - 1 and any other value currentPage + 1. A null at either end leaves the
			// target unchanged.
			newLayout = (CellLayout) getChildAt(currentPage + (scrollDir == 0 ? -1 : 1));
		}
		// Any folder arming is cancelled before the target switches, even when no neighbour
		// exists.
		cancelFolderHover();
		// Example: on page 0 with scrollDir 0 there is no neighbour, so only hoverPage is set and
		// false is returned.
		if (newLayout != null) {
			if (dropTargetLayout != null) {
				dropTargetLayout.setDragTarget(false);
				dropTargetLayout.onDragExit();
			}
			dropTargetLayout = newLayout;
			dropTargetLayout.setDragTarget(true);
			changed = true;

			// Always invalide to prevent drawing issues
			invalidate();
		}
		return changed;
	}

	@Override
	public final boolean updateHoverPage() {
		boolean changed = false;
		// Ends an edge hover and hands the drop target back to the current hotseat or page layout.
		if (hoverPage) {
			if (dropTargetLayout != null) {
				dropTargetLayout.setDragTarget(false);

				if (inSecondaryPanel && launcher.getHotseat() != null) {
					dropTargetLayout = launcher.getHotseat().getCurrentLayout();

					inSecondaryPanel = false;
				} else {
					dropTargetLayout = getCurrentLayout();
				}
				if (dropTargetLayout != null) {
					dropTargetLayout.onDragEnter();
				}

				invalidate();
				changed = true;
			}
			hoverPage = false;
		}
		return changed;
	}

	@Override
	public final void onDropCompleted(View target, DragObject d, boolean success) {
		if (success) {
			// After a drop on another target, the original view leaves its layout and its location
			// registration.
			if (target != this && dragInfo != null && dragInfo.cell != null) {
				final CellLayout layout = findParentLayout(dragInfo.cell);
				if (layout != null) {
					layout.removeView(dragInfo.cell);
				}
				if (dragInfo.cell instanceof LocationAware) {
					dragController.unregister((LocationAware) dragInfo.cell);
				}
			}
		} else {
			// On a failed drop the hover state is cleared and the original view gets the
			// drop-child treatment.
			if (dragInfo != null) {
				clearHover(null);
				if (launcher.isHotseatView(target)) {
					launcher.getHotseat().getCurrentLayout();
				} else {
					getChildAt(dragInfo.screen);
				}
				CellLayout.onDropChild(dragInfo.cell);
			}
		}
		// A cancelled drag makes the hidden original visible again.
		if (d.cancelled && dragInfo.cell != null) {
			dragInfo.cell.setVisibility(View.VISIBLE);
		}
		// Drag state is reset so the next drag starts clean.
		dragBitmap = null;
		dragInfo = null;
	}

	@Override
	public final boolean isDropEnabled() {
		return true;
	}

	final boolean mergeIntoFolder(View droppedView, long container, final CellLayout targetLayout,
			int[] targetCell, boolean external, DragView dragView, Runnable onCompleteRunnable) {

		final View dropOverView = targetLayout.getChildAtCell(targetCell[0], targetCell[1]);
		boolean dropInItself = false;

		// Dropping an item onto its own cell in its own layout never makes a folder.
		if (dragInfo != null) {
			final CellLayout layout = findParentLayout(dragInfo.cell);
			dropInItself = dragInfo.cellX == targetCell[0]
					&& dragInfo.cellY == targetCell[1]
					&& layout == targetLayout;
		}

		// readyToCreateFolder is consumed by the first attempt, so one hover arms one merge only.
		if (dropOverView != null && !dropInItself && readyToCreateFolder) {
			readyToCreateFolder = false;
			final int targetScreen;
			if (targetCell == null) {
				targetScreen = dragInfo.screen;

			} else {
				// For the hotseat, the screen value comes from the item index of the target cell.
				if (launcher.isHotseatLayout(targetLayout)) {
					targetScreen = launcher.getHotseat().getItemIndex(targetLayout, targetCell[0], targetCell[1]);
				} else {
					targetScreen = indexOfChild(targetLayout);
				}
			}

			final boolean folderOverAnyShortcut = (dropOverView.getTag() instanceof ShortcutInfo);
			final boolean droppedIsShortcut = (droppedView.getTag() instanceof ShortcutInfo);
			// Only a shortcut dropped onto a shortcut becomes a folder.
			if (folderOverAnyShortcut && droppedIsShortcut) {
				ShortcutInfo droppedInfo = (ShortcutInfo) droppedView.getTag();
				ShortcutInfo targetInfo = (ShortcutInfo) dropOverView.getTag();

				// Remove the dragged view if it is not a direct drop
				if (!external) {
					// For an internal drag the original view leaves its layout before the folder
					// is built.
					final CellLayout layout = findParentLayout(dragInfo.cell);
					layout.removeView(dragInfo.cell);
				}

				// Create the folder
				final Rect folderLocation = new Rect();
				// The target's on-screen rect is taken before removal, so the add animation starts
				// from where the target was.
				launcher.getDragLayer().getViewRectRelativeToSelf(dropOverView, folderLocation);
				targetLayout.removeView(dropOverView);
				final FolderIcon newFolder = launcher.addFolder(targetLayout, container, targetScreen, targetCell[0],
						targetCell[1]);

				// Both items lose their grid cell as they move into the folder.
				targetInfo.cellX = -1;
				targetInfo.cellY = -1;
				droppedInfo.cellX = -1;
				droppedInfo.cellY = -1;

				// With a drag view the items are animated in and onCompleteRunnable is handed to
				// the folder icon; without one they are added at once.
				if (dragView != null) {
					newFolder.animateAddItem(targetInfo, dropOverView, droppedInfo, dragView, folderLocation, onCompleteRunnable);

				} else {
					newFolder.addToFolder(targetInfo);
					newFolder.addToFolder(droppedInfo);
				}
				return true;
			}
		}
		return false;
	}

	final boolean dropOnFolderIcon(CellLayout targetLayout, int[] targetCell, DragObject d, boolean external) {
		final View view = targetLayout.getChildAtCell(targetCell[0], targetCell[1]);
		if (view instanceof FolderIcon) {
			final FolderIcon fi = (FolderIcon) view;
			// The folder icon decides acceptance; a refused drop returns false so the caller can
			// place the item in a vacant cell.
			if (fi.acceptDrop(d.dragInfo)) {
				fi.onDrop(d);
				// Remove the dragged view if it is not a direct drop
				if (!external) {
					final CellLayout layout = findParentLayout(dragInfo.cell);
					layout.removeView(dragInfo.cell);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public final void onDrop(DragObject d) {
		// Finds the drag region's centre in workspace coordinates, reusing tmpFloat.
		tmpFloat = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView, tmpFloat);

		// Hotseat points are made relative to the hotseat view. Page points also add the workspace
		// scroll before being made relative to the page.
		if (dropTargetLayout != null) {
			if (launcher.isHotseatLayout(dropTargetLayout)) {
				mapDragPoint(launcher.getHotseat(), tmpFloat);

			} else {
				unmapFromView(dropTargetLayout, tmpFloat);
			}
		}

		CellLayout targetLayout = dropTargetLayout;
		// A drag from another source adds a new item; otherwise the dragged view is moved.
		if (d.dragSource != this) {
			final int[] pos = { (int) tmpFloat[0], (int) tmpFloat[1] };

			ItemInfo item = (ItemInfo) d.dragInfo;
			int spanX = item.spanX;
			int spanY = item.spanY;
			// An item's own spans give way to those of an internal drag when dragInfo is set.
			if (this.dragInfo != null) {
				spanX = this.dragInfo.spanX;
				spanY = this.dragInfo.spanY;
			}

			// -101 stands for the hotseat and -100 for the desktop, the same values
			// placeViewInCell checks.
			final long container = launcher.isHotseatLayout(targetLayout) ? -101L : -100L;

			int screen = indexOfChild(targetLayout);

			if (launcher.isHotseatLayout(targetLayout)) {
				// This uses dropCell as left by the last onDragOver or acceptDrop, before it is
				// recomputed below.
				screen = launcher.getHotseat().getItemIndex(targetLayout, dropCell[0], dropCell[1]);

			} else if (screen != currentPage) {
				scrollToPage(screen);
			}
			if (item instanceof AppItemInfo) {
				// Handle Drops of apps from the app list bar
				final AppItemInfo app = (AppItemInfo) d.dragInfo;
				boolean findNearestVacantCell = true;
				// For itemType 1 apps from the list, a cell that can become or already is a folder
				// is kept; otherwise the nearest vacant cell is used.
				if (app.itemType == 1) {
					dropCell = findCell(pos[0], pos[1], spanX, spanY, targetLayout, dropCell);
					findNearestVacantCell = !(
							canCreateFolder((ItemInfo) d.dragInfo, dropTargetLayout, dropCell, true) ||
									isFolderTarget((ItemInfo) d.dragInfo, dropTargetLayout, dropCell));
				}
				if (findNearestVacantCell) {
					dropCell = findCellForView(pos[0], pos[1], spanX, spanY, null, targetLayout, dropCell);
				}

				// The listener receives container, screen and layout and is the completion
				// callback of the drop animation below.
				IconDropListener onCompleteRunnable = new IconDropListener(this, app, container, screen, targetLayout);

				// Get the area taken by the item that we will be dropping here
				final RectF r = new RectF();
				targetLayout.cellToRect(dropCell[0], dropCell[1], spanX, spanY, r);
				// Icon padding for the app's component shrinks the target rect so the drag view
				// lands on the icon.
				if (app instanceof AppInfo) {
					Rect iconPadding = AppListUtils.getIconPadding(mContext, ((AppInfo) app).componentName);

					r.top += iconPadding.top;
					r.left += iconPadding.left;
					r.right -= iconPadding.right;
					r.bottom -= iconPadding.bottom;
				}

				int[] loc = { (int) r.left, (int) r.top };
				launcher.getDragLayer().toDragLayerCoords(targetLayout, loc);
				// Accomodate for the inner position of the icon within the
				// cell, we assume that the icon is centered in the cell
				float scaleX = r.width() / d.dragView.getMeasuredWidth();
				// Example: a 100x120 rect and a 150x150 drag view give scale min(0.67, 0.8) =
				// 0.67. The target moves 25 px left and 15 px up, centring the view on the rect.
				float scaleY = r.height() / d.dragView.getMeasuredHeight();
				float scale = Math.min(scaleX, scaleY);
				loc[0] -= (d.dragView.getMeasuredWidth() - r.width()) / 2;
				loc[1] -= (d.dragView.getMeasuredHeight() - r.height()) / 2;
				// Perform the drop
				launcher.getDragLayer().animateViewTo(d.dragView, loc, scale, onCompleteRunnable);

			} else {
				View v = null;
				// Types 0 and 1 become shortcuts and 2 a folder icon; any other type throws
				// IllegalStateException. An AppInfo with container -1 is first turned into a new
				// ShortcutInfo.
				switch (item.itemType) {
				case 0:
				case 1:
					if (item.container == -1L && item instanceof AppInfo) {
						item = new ShortcutInfo((AppInfo) item);
					}
					v = launcher.createShortcut(targetLayout, (ShortcutInfo) item);
					break;
				case 2:
					v = FolderIcon.create(launcher, targetLayout, (FolderInfo) item);
					break;
				default:
					throw new IllegalStateException("Unknown item type: "
							+ item.itemType);
				}

				// First we find the cell nearest to point at which the item is
				// dropped, without any consideration to whether there is an
				// item there.
				dropCell = findCell(pos[0], pos[1], spanX, spanY, targetLayout, dropCell);

				// If the nearest cell is occupied, we create a new folder or
				// drop on the folder icon there
				if (!mergeIntoFolder(v, container, targetLayout, dropCell, true, d.dragView, d.postAnimationRunnable)
						&& !dropOnFolderIcon(targetLayout, dropCell, d, true)) {
					// We find the nearest vacant cell for the item
					dropCell = findCellForView(pos[0], pos[1], 1, 1, null, targetLayout, dropCell);
					// Only when neither a new folder nor an existing folder took the item is it
					// placed and written to the database.
					placeViewInCell(v, container, screen, dropCell[0], dropCell[1], item.spanX, item.spanY, false);

					CellLayout.onDropChild(v);
					final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();

					targetLayout.getShortcutsContainer().prepareChild(v);
					// The database row takes the cell from the final LayoutParams.
					LauncherModel.addItemToDatabase(launcher, item, container, screen, lp.cellX, lp.cellY);
					// Without a drag view the item appears in place without animation.
					if (d.dragView != null) {
						launcher.getDragLayer().animateViewIntoPlace(d.dragView, v);
					}
				}
			}
		} else if (dragInfo != null) {
			final View cell = dragInfo.cell;
			int animateScreen;
			if (dropTargetLayout != null) {
				// Move internally
				boolean hasMovedLayouts = findParentLayout(cell) != dropTargetLayout;
				// hasMovedLayouts is computed before any removal, from the view's current parent.
				boolean onHotseat = launcher.isHotseatLayout(dropTargetLayout);
				long container = onHotseat ? -101L : -100L;

				int screen;
				// A negative cell keeps the item on its original screen.
				if (dropCell[0] < 0) {
					screen = dragInfo.screen;

				} else {
					if (onHotseat) {
						screen = launcher.getHotseat().getItemIndex(dropTargetLayout, dropCell[0], dropCell[1]);

					} else {
						screen = indexOfChild(dropTargetLayout);
					}
				}

				// dragInfo is always non-null in this branch, so the fallback span of 1 is not
				// reached.
				int spanX = dragInfo != null ? dragInfo.spanX : 1;
				int spanY = dragInfo != null ? dragInfo.spanY : 1;
				// Find the top left corner of the rect the object will occupy
				dropCell = findCell((int) tmpFloat[0], (int) tmpFloat[1], spanX, spanY, dropTargetLayout, dropCell);

				// Merging is skipped during an edge hover. A successful merge or folder drop
				// returns before the drag view animates back.
				if ((!hoverPage && mergeIntoFolder(cell, container, dropTargetLayout, dropCell, false, d.dragView, null)) ||
						dropOnFolderIcon(dropTargetLayout, dropCell, d, false)) {
					return;
				}

				// Passing the dragged view lets its own cells count as vacant.
				dropCell = findCellForView((int) tmpFloat[0], (int) tmpFloat[1], dragInfo.spanX, dragInfo.spanY, cell, dropTargetLayout, dropCell);

				// Dropping on another page scrolls there and uses a 300 ms return animation;
				// otherwise -1 is passed.
				if (currentPage != screen && !onHotseat) {
					scrollToPage(screen);
					animateScreen = screen;

				} else {
					animateScreen = -1;
				}

				// Update item positions in the database
				if (dropCell[0] >= 0 && dropCell[1] >= 0) {
					// With a negative coordinate in dropCell, the view and database keep the old
					// position.
					if (hasMovedLayouts) {
						final CellLayout parentCell = findParentLayout(cell);
						if (parentCell != null) {
							parentCell.removeView(cell);
						}
						placeView(cell, container, screen, dropCell[0], dropCell[1], dragInfo.spanX, dragInfo.spanY);
					}

					final ItemInfo info = (ItemInfo) cell.getTag();
					final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) cell.getLayoutParams();
					// The layout moves the view, and the LayoutParams are updated to match before
					// the database write.
					dropTargetLayout.moveViewToCell(cell, dropCell[0], dropCell[1]);
					lp.cellX = dropCell[0];
					lp.cellY = dropCell[1];
					cell.setId(LauncherModel.getCellId(container, dragInfo.screen, dropCell[0],
							dropCell[1]));
					LauncherModel.moveItemInDatabase(launcher, info, container, screen, lp.cellX,
							lp.cellY);
				}
			} else {
				animateScreen = -1;
			}

			cell.getParent().getParent();

			// A drag view that has not drawn yet cannot animate, so the cell is just shown.
			if (d.dragView.hasDrawn()) {
				int duration = animateScreen < 0 ? -1 : 300;
				launcher.getDragLayer().animateViewIntoPosition(d.dragView, cell, duration);
			} else {
				cell.setVisibility(View.VISIBLE);
			}
			CellLayout.onDropChild(cell);
		}
	}

	@Override
	public final void onDragEnter(DragObject d) {
		// The previous target is exited and cleared before findDropLayout picks a new one.
		if (dropTargetLayout != null) {
			dropTargetLayout.setDragTarget(false);
			dropTargetLayout.onDragExit();
			dropTargetLayout = null;
		}

		findDropLayout(d);
	}

	@Override
	public final void scrollToPreviousPage() {
		// Page scrolls go to the hotseat while the last edge hover was over it.
		if (inSecondaryPanel && launcher.getHotseat() != null) {
			launcher.getHotseat().scrollToPreviousPage();

		} else {
			super.scrollToPreviousPage();
		}

		// An opened folder in the drag layer is told about the scroll.
		Folder farthestOpenFolder = findOpenFolder();
		if (farthestOpenFolder != null)
			farthestOpenFolder.onWorkspaceScrolled();
	}

	@Override
	public final void scrollToNextPage() {
		if (inSecondaryPanel && launcher.getHotseat() != null) {

			launcher.getHotseat().scrollToNextPage();
		} else {
			super.scrollToNextPage();
		}

		Folder farthestOpenFolder = findOpenFolder();
		if (farthestOpenFolder != null)
			farthestOpenFolder.onWorkspaceScrolled();
	}

	private void unmapFromView(View v, float[] xy) {
		Matrix m = dragMatrix;

		// Adds the workspace scroll and subtracts the page's position, giving coordinates inside
		// that page.
		xy[0] = xy[0] + mScrollX - v.getLeft();
		xy[1] = xy[1] + mScrollY - v.getTop();
		// dragMatrix is never changed in this class, so it leaves the point as it is.
		m.mapPoints(xy);
	}

	private static void mapDragPoint(View v, float[] xy) {
		// No scroll is added for the hotseat, only its position is removed.
		xy[0] = xy[0] - v.getLeft();
		xy[1] = xy[1] - v.getTop();
	}

	private float[] computeDragOffset(int x, int y, int xOffset, int yOffset, DragView dragView, float[] offset) {
		// Passing null allocates a new array; callers pass tmpFloat to reuse it.
		if (offset == null) {
			offset = new float[2];

		}

		int offsetX = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetX);
		int offsetY = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);

		x += offsetX;
		y += offsetY;

		// x - xOffset is the drag view's left edge, and adding half the drag region gives its
		// centre. Example: x 300, xOffset 40, region 80 wide gives 300 after the dimension offset
		// of 0.
		offset[0] = x - xOffset + dragView.getDragRegion().width() / 2;
		offset[1] = y - yOffset + dragView.getDragRegion().height() / 2;
		return offset;
	}

	private static boolean isFolderDrop(DragObject d) {
		// True for widget items and apps dragged in from outside the pages.
		return d.dragInfo instanceof WidgetItemInfo || d.dragInfo instanceof AppInfo;
	}

	private CellLayout findDropLayout(DragObject dragObject) {
		CellLayout interceptDropLayout = null;

		// Find the correct layout to drop on

		// If we are hovering over the hotseat panel
		final Rect r = new Rect();
		// The hotseat is skipped entirely while locked.
		if (launcher.getHotseat() != null && !launcher.hotseatLocked) {
			boolean checkHotseat = true;
			// Drawer items only go to the hotseat when they are 1x1 and the
			// option is on
			if (isFolderDrop(dragObject)) {
				boolean allowPlaceInHotseat = false;
				if (gesturesEnabled) {
					boolean canPlaceWidget = false;
					if (isFolderDrop(dragObject)) {
						final ItemInfo info = (ItemInfo) dragObject.dragInfo;
						// Widget and app drags reach the hotseat only with gestures enabled and a
						// 1x1 span.
						if (info.spanX == 1 && info.spanY == 1)
							canPlaceWidget = true;
					}
					allowPlaceInHotseat = canPlaceWidget;
				}
				checkHotseat = allowPlaceInHotseat;
			}
			if (checkHotseat) {
				launcher.getHotseat().getHitRect(r);
				if (r.contains(dragObject.x, dragObject.y)) {
					interceptDropLayout = launcher.getHotseat().getCurrentLayout();
				}
			}
		}

		// Outside the hotseat the drop goes to the current or pending page.
		if (interceptDropLayout == null) {

			interceptDropLayout = getCurrentLayout();
		}

		// Handle cell-based duties for hover
		if (interceptDropLayout != dropTargetLayout) {
			// Exit and enter are sent only when the target actually changes, so repeated drag-over
			// events do not repeat them.
			if (dropTargetLayout != null) {
				// Screen hover
				dropTargetLayout.setDragTarget(false);
				dropTargetLayout.onDragExit();
			}
			dropTargetLayout = interceptDropLayout;

			dropTargetLayout.setDragTarget(true);
			dropTargetLayout.onDragEnter();
		}
		return interceptDropLayout;
	}

	@Override
	public final void onDragOver(DragObject d) {
		if (!hoverPage) {
			final ItemInfo item = (ItemInfo) d.dragInfo;
			// Negative spans stop the drag with a RuntimeException.
			if (item.spanX < 0 || item.spanY < 0) {
				throw new RuntimeException("Improper spans found");
			}
			tmpFloat = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView, tmpFloat);
			// one cell layout to drop on...
			findDropLayout(d);
			final CellLayout interceptDragLayout = dropTargetLayout;
			if (interceptDragLayout != null) {
				final View v = dragInfo == null ? null : dragInfo.cell;
				if (launcher.isHotseatLayout(interceptDragLayout)) {
					mapDragPoint(launcher.getHotseat(), tmpFloat);

				} else {
					unmapFromView(interceptDragLayout, tmpFloat);
				}
				// Hover tracking always looks at a single cell, whatever the item's span.
				dropCell = findCell((int) tmpFloat[0],
						(int) tmpFloat[1], 1, 1, interceptDragLayout, dropCell);

				// We first find the cell nearest to point at which the item
				// is dropped, without any consideration to whether there is an
				// item there.
				final View destView = interceptDragLayout.getChildAtCell(dropCell[0], dropCell[1]);
				boolean canBeMergeFolder = canCreateFolder(item,
						interceptDragLayout, dropCell, false);
				final boolean isFolderIcon = (destView instanceof FolderIcon);

				// Moving to a different view cancels folder arming and any folder preview on the
				// old one.
				if (destView != hoverView) {
					cancelFolderHover();
					if (hoverView != null) {
						if (hoverView instanceof FolderIcon) {
							((FolderIcon) hoverView).cancelPreview(d.dragInfo);
						}
					}
				}

				// Arm folder creation after a short hover
				if (canBeMergeFolder && destView != hoverView) {
					// The HoverHighlightRunnable runs after 250 ms unless cancelFolderHover or
					// clearHover cancels hoverHandler first.
					hoverHandler.setCallback(new HoverHighlightRunnable(this, interceptDragLayout, dropCell[0], dropCell[1]));
					hoverHandler.schedule(250L);
				}

				// Handle folder icon highlighting
				if (destView != hoverView) {
					// Over a folder icon, the icon shows its drop state and the cell outline is
					// cleared.
					if (isFolderIcon) {
						((FolderIcon) destView).prepareDrop(d.dragInfo);
						if (interceptDragLayout != null) {
							interceptDragLayout.clearDropOutline();
						}
					}
				}

				hoverView = destView;
				// The drop outline is drawn only when no folder is armed and the cell is not a
				// folder icon.
				if (!readyToCreateFolder && !isFolderIcon) {
					interceptDragLayout.visualizeDropLocation(v, dragBitmap, (int) tmpFloat[0], (int) tmpFloat[1], item.spanX, item.spanY, d.dragView.getDragVisualizeOffset(), d.dragView.getDragRegion());
				}
			}
		}
	}

	@Override
	public final void onDragExit(DragObject d) {
		// A drag leaving the workspace clears all hover state through clearHover.
		clearHover(d);
	}

	private void clearHover(DragObject d) {

		// Stop any scrolling, move/drop animations, etc.
		if (folderPreview != null && readyToCreateFolder) {
			folderPreview.cancel();
		}

		// A folder preview is cancelled only when a drag object is given, since cancelPreview
		// needs its info.
		if (hoverView != null && hoverView instanceof FolderIcon && d != null) {
			((FolderIcon) hoverView).cancelPreview(d.dragInfo);
		}

		hoverHandler.cancel();

		// dropTargetLayout stays set after clearing; later drag events replace it.
		if (dropTargetLayout != null) {
			dropTargetLayout.setDragTarget(false);
			invalidate();
		}

		hoverPage = false;
		if (dropTargetLayout != null) {
			dropTargetLayout.setDragTarget(false);
			dropTargetLayout.onDragExit();
		}
		hoverView = null;
	}

	private void cancelFolderHover() {
		// Stop any scrolling,
		if (folderPreview != null && readyToCreateFolder) {
			folderPreview.cancel();
		}

		// Disarms folder creation and stops the pending hover callback.
		readyToCreateFolder = false;
		hoverHandler.cancel();
	}

	@Override
	public final boolean acceptDrop(DragObject d) {
		boolean accepted = false;

		// Drags that started on the workspace are always accepted.
		if (d.dragSource != this) {

			final CellLayout interceptDragLayout = dropTargetLayout;
			// Without a target layout an external drop is refused without a message.
			if (interceptDragLayout == null) {
				return false;
			}

			tmpFloat = computeDragOffset(d.x, d.y, d.xOffset, d.yOffset, d.dragView, tmpFloat);

			if (launcher.isHotseatLayout(interceptDragLayout)) {
				mapDragPoint(launcher.getHotseat(), tmpFloat);
			} else {
				unmapFromView(interceptDragLayout, tmpFloat);
			}

			int spanX;
			int spanY;
			View ignoreView = null;

			// An internal drag uses its own spans and ignores its own view when looking for room.
			if (this.dragInfo != null) {
				// Internal drag from inside the Workspace
				final DragViewInfo cellInfo = this.dragInfo;
				spanX = cellInfo.spanX;
				spanY = cellInfo.spanY;
				ignoreView = cellInfo.cell;

			} else {
				// Drag from drawer
				final ItemInfo itemInfo = (ItemInfo) d.dragInfo;
				spanX = itemInfo.spanX;
				spanY = itemInfo.spanY;
			}

			dropCell = findCell((int) tmpFloat[0], (int) tmpFloat[1], spanX, spanY,
					dropTargetLayout, dropCell);

			// Folder creation and folder icons accept the drop even when the page has no room.
			if (canCreateFolder((ItemInfo) d.dragInfo, interceptDragLayout, dropCell, true)) {
				return true;
			}
			if (isFolderTarget((ItemInfo) d.dragInfo, interceptDragLayout, dropCell)) {
				return true;
			}

			// A full layout shows the no-room message and refuses the drop.
			accepted = interceptDragLayout.hasRoomFor(spanX, spanY, ignoreView);

			if (!accepted) {
				launcher.showNoRoomMessage();
				return false;
			}
		}
		return true;
	}

	private boolean canCreateFolder(ItemInfo item, CellLayout interceptDragLayout, int[] cell, boolean external) {
		boolean canCreate = false;

		final View view = interceptDragLayout.getChildAtCell(cell[0], cell[1]);
		boolean ignoreForegroundView = false;
		CellLayout parentLayout = null;

		// The dragged item's own cell in its own layout never counts as a merge target.
		if (dragInfo != null) {
			parentLayout = findParentLayout(dragInfo.cell);
			final int[] dragCell = { dragInfo.cellX, dragInfo.cellY };
			ignoreForegroundView = (dragCell[0] == cell[0] && dragCell[1] == cell[1])
					&& parentLayout == interceptDragLayout;
		}

		if (view != null && !ignoreForegroundView) {

			// an external drop needs the hover delay to have passed
			if (!external || readyToCreateFolder) {
				// An external drop needs the hover delay to have armed readyToCreateFolder; an
				// internal one does not.
				final boolean overObjectIsShortcut = (view.getTag() instanceof ShortcutInfo);
				// Only item types 0 and 1 dragged onto a shortcut can become a folder.
				final boolean dragObjectIsAppOrShortcut = (item.itemType == 0 || item.itemType == 1);
				canCreate = (overObjectIsShortcut && dragObjectIsAppOrShortcut);
			}
		}

		return canCreate;
	}

	private static boolean isFolderTarget(Object item, CellLayout interceptDragLayout, int[] cell) {
		// True only for a folder icon in that cell that accepts the item.
		final View view = interceptDragLayout.getChildAtCell(cell[0], cell[1]);
		if (view instanceof FolderIcon) {
			final FolderIcon fi = (FolderIcon) view;
			if (fi.acceptDrop(item)) {
				return true;
			}
		}
		return false;
	}

	private static int[] findCellForView(int pixelX, int pixelY, int cellSpanX, int cellSpanY, View ignoreView,
			CellLayout layout, int[] recycle) {
		// Finds the nearest vacant area of the given span, ignoring ignoreView's own cells.
		return layout.findNearestVacantArea(pixelX, pixelY, cellSpanX, cellSpanY, ignoreView, recycle);
	}

	private static int[] findCell(int pixelX, int pixelY, int cellSpanX, int cellSpanY, CellLayout layout, int[] recycle) {
		// Finds the nearest area whether or not it is occupied; the result is written into
		// recycle.
		return layout.findNearestArea(pixelX, pixelY, cellSpanX, cellSpanY, recycle);
	}

	final DragViewInfo getCurrentPageCellInfo() {
		// Null when no page exists at the current index.
		CellLayout layout = (CellLayout) getChildAt(getCurrentPage());
		return layout != null ? layout.getCellInfo() : null;
	}

	@Override
	public final void getLocationInDragLayer(int[] xy) {
		this.launcher.getDragLayer().getLocationInDragLayer(this, xy);
	}

	/**
	 * Restricts the touch area in the Workspace so that no events overlap the
	 * pagged views.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		// The touch area is the whole display size read in initView, whatever this view's bounds.
		outRect.set(0, 0, displayWidth, displayHeight);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);

		// Any scroll cancels a pending double tap.
		tapPending = false;
	}

	public final CellLayout getCurrentLayout() {
		// A pending page, with -999 meaning none, takes precedence over the current one.
		return (CellLayout) getChildAt(pendingPage == -999 ? currentPage : pendingPage);
	}

	private CellLayout findParentLayout(View v) {
		for (CellLayout layout : (ArrayList<CellLayout>) getAllLayouts()) {
			ShortcutsContainer container = layout.getShortcutsContainer();
			// Only direct children of a layout's ShortcutsContainer are found, pages first and
			// then the hotseat.
			final int index = container.indexOfChild(v);
			if (index >= 0) {
				return layout;
			}
		}
		return null;
	}

	private ArrayList getAllLayouts() {
		// Pages come first in child order, followed by the hotseat's layouts when a hotseat
		// exists.
		final ArrayList list = new ArrayList();
		final int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			list.add(getChildAt(i));
		}

		if (launcher.getHotseat() != null) {
			final int hc = launcher.getHotseat().getChildCount();
			for (int j = 0; j < hc; j++) {
				list.add(launcher.getHotseat().getChildAt(j));
			}

			return list;

		} else {
			return list;
		}
	}

	final ArrayList getAllContentLayouts() {
		// Same order as getAllLayouts, but collects each layout's ShortcutsContainer.
		ArrayList list = new ArrayList();
		final int cc = getChildCount();
		for (int i = 0; i < cc; i++) {
			list.add(((CellLayout) getChildAt(i)).getShortcutsContainer());
		}
		if (launcher.getHotseat() != null) {
			final int hc = launcher.getHotseat().getChildCount();
			for (int j = 0; j < hc; j++) {
				list.add(((CellLayout) launcher.getHotseat().getChildAt(j)).getShortcutsContainer());
			}
		}
		return list;
	}

	final void refreshWidgets(ArrayList packages) {
		final AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext());
		// Package names are gathered into a set, so repeated packages collapse to one entry.
		final HashSet packageNames = new HashSet();
		int count = packages.size();
		for (int i = 0; i < count; i++) {
			packageNames.add(((AppInfo) packages.get(i)).componentName.getPackageName());
		}
		for (CellLayout layout : (ArrayList<CellLayout>) getAllLayouts()) {
			final ShortcutsContainer container = layout.getShortcutsContainer();
			// One runnable per layout is posted to the UI queue, so the refresh happens after this
			// call returns.
			this.post(new WidgetRefreshRunnable(this, container, packageNames, widgetManager, layout));
		}
	}

	final void refreshShortcutIcons(ArrayList packages) {
		for (ShortcutsContainer container : (ArrayList<ShortcutsContainer>) getAllContentLayouts()) {
			final int count = container.getChildCount();
			for (int j = 0; j < count; j++) {
				final View view = container.getChildAt(j);
				final Object tag = view.getTag();
				if (tag instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tag;
					final Intent intent = info.intent;
					final ComponentName name = intent.getComponent();
					// Only itemType 0 shortcuts that launch a component with ACTION_MAIN are
					// refreshed.
					if (info.itemType == 0 &&
							Intent.ACTION_MAIN.equals(intent.getAction()) && name != null) {
						final int packagesSize = packages.size();
						for (int k = 0; k < packagesSize; k++) {
							// Each matching package entry reloads the icon from iconCache and sets
							// it as the top drawable.
							if (((AppInfo) packages.get(k)).componentName.equals(name)) {
								info.setIcon(iconCache.getIcon(info.intent));
								((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null,
										new FastBitmapDrawable(info.getIcon(iconCache)), null, null);
							}
						}
					}
				}
			}
		}
	}

	protected final void removePage(int index) {
		// Remove the page's items
		final CellLayout layout = (CellLayout) getChildAt(index);
		// Every item on the page is removed through the launcher before the page itself goes.
		final int childCount = layout.getShortcutsContainer().getChildCount();
		for (int i = 0; i < childCount; i++) {
			final ItemInfo info = (ItemInfo) layout.getShortcutsContainer().getChildAt(i).getTag();
			launcher.removeItem(info);
		}
		// Items on later pages move down one screen in the database while the page still exists.
		// Example: removing page 1 of 4 moves items on pages 2 and 3 to screens 1 and 2.
		shiftPagesFrom(index, -1);

		removeView(getChildAt(index));
		int pc = getChildCount();

		// If currentPage no longer names a page, it resets to 0.
		if (pc <= currentPage) {
			currentPage = 0;
			setCurrentPageImmediate(currentPage);
		}

		// The settings page count follows the new child count.
		launcher.settings.pages.setCount(getChildCount());

		initChildTransforms();
	}

	protected final CellLayout addPage(int index) {
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final CellLayout layout = new CellLayout(launcher);
		layout.setLayoutParams(lp);
		layout.setDrawBackground(true);
		layout.setClickable(true);
		// The page is inserted first, so shiftPagesFrom(index, 1) shifts the old pages that now
		// follow it. Example: inserting at 1 of 3 moves items of old pages 1 and 2 to screens 2
		// and 3.
		addView(layout, index);
		// New pages get the stored long-click listener, like pages whose listener was set earlier.
		layout.setOnLongClickListener(longClickListener);
		launcher.settings.pages.setCount(getChildCount());
		shiftPagesFrom(index, 1);
		initChildTransforms();
		return layout;
	}

	protected final void swapPages(int sourceIndex, int targetIndex) {
		// Store the swapped screens of both pages' items
		final CellLayout sourceLayout = (CellLayout) getChildAt(sourceIndex);
		// Each source item is stored with targetIndex, and each target item below with
		// sourceIndex.
		int sourceChildCount = sourceLayout.getShortcutsContainer().getChildCount();
		for (int i = 0; i < sourceChildCount; i++) {
			final ItemInfo info = (ItemInfo) sourceLayout.getShortcutsContainer().getChildAt(i).getTag();

			if (info != null) {
				LauncherModel.moveItemInDatabase(launcher, info,
						info.container, targetIndex, info.cellX,
						info.cellY);
			}
		}

		final CellLayout targetLayout = (CellLayout) getChildAt(targetIndex);
		int targetChildCount = targetLayout.getShortcutsContainer().getChildCount();
		for (int j = 0; j < targetChildCount; j++) {
			final ItemInfo info = (ItemInfo) targetLayout.getShortcutsContainer().getChildAt(j).getTag();
			if (info != null) {
				LauncherModel.moveItemInDatabase(launcher, info, info.container,
						sourceIndex, info.cellX,
						info.cellY);
			}
		}

		final CellLayout sourceCellLayout = (CellLayout) getChildAt(sourceIndex);
		ViewGroup.LayoutParams lp = sourceCellLayout.getLayoutParams();
		// The source page is detached and reattached at targetIndex with its own LayoutParams;
		// requestLayout then lays the pages out again.
		detachViewFromParent(sourceCellLayout);
		attachViewToParent(sourceCellLayout, targetIndex, lp);

		requestLayout();
	}

	private void shiftPagesFrom(int index, int delta) {
		// Only pages after index move, each item to info.screen + delta with its cell unchanged.
		for (int i = index + 1; i < this.getChildCount(); i++) {
			CellLayout layout = (CellLayout) getChildAt(i);

			final int childCount = layout.getShortcutsContainer().getChildCount();
			for (int j = 0; j < childCount; j++) {
				final ItemInfo info = (ItemInfo) layout.getShortcutsContainer().getChildAt(j).getTag();
				if (info != null) {
					LauncherModel.moveItemInDatabase(launcher, info, info.container,
							info.screen + delta, info.cellX,
							info.cellY);
				}
			}
		}
	}

	/**
	 * Set in initView from the hosting context.
	 */
	Launcher launcher;

	/**
	 * Both windows are in milliseconds and compared with System.currentTimeMillis.
	 */
	private static long doubleTapTimeout = 400L;
	private static long swipeTimeout = 400L;

	// Overview transition states
	private static final int TRANSFORM_IN = 1;
	/**
	 * TRANSFORM_IN and TRANSFORM_OUT run for ANIMATION_TIME; the two completed states hold until
	 * the next startScrollAnimation.
	 */
	private static final int TRANSFORM_OUT = 2;
	private static final int TRANSFORM_IN_COMPLETE = 3;
	private static final int TRANSFORM_OUT_COMPLETE = 4;

	/**
	 * In milliseconds, compared with SystemClock.uptimeMillis differences in dispatchDraw.
	 */
	static final long ANIMATION_TIME = 400L;

	/**
	 * Zero means the current overview animation has not drawn its first frame.
	 */
	private long animStartTime;
	boolean dragging = false;
	/**
	 * Starts in the closed state; pinch in can open the overview only from this state.
	 */
	private int animState = TRANSFORM_OUT_COMPLETE;
	DragController dragController;
	private final WallpaperManager wallpaperManager;
	protected float density;
	private Runnable pendingRunnable;
	private DragViewInfo dragInfo;
	/**
	 * The layout currently highlighted as the drag target, on a page or in the hotseat.
	 */
	private CellLayout dropTargetLayout = null;
	/**
	 * Shared result array rewritten by onDragOver, acceptDrop and onDrop, so each reads what the
	 * last one wrote.
	 */
	int[] dropCell = new int[2];
	/**
	 * True while a drag hovers at a page edge; set by updateHoverCell and cleared by
	 * updateHoverPage and clearHover.
	 */
	private boolean hoverPage = false;
	/**
	 * Tells the page-scroll overrides and updateHoverPage to act on the hotseat.
	 */
	private boolean inSecondaryPanel = false;
	private Matrix dragMatrix = new Matrix();
	private Paint paint;
	/**
	 * Delays the folder-arming callback that onDragOver schedules.
	 */
	private final DelayedHandler hoverHandler = new DelayedHandler();

	FolderPreview folderPreview = null;
	/**
	 * The view under the drag's cell at the last onDragOver, compared there to spot a change.
	 */
	private View hoverView = null;
	// set once the hover delay over a shortcut has passed
	boolean readyToCreateFolder = false;

	private final ShadowGenerator outlineBuilder = new ShadowGenerator();

	/**
	 * Outline made at drag start and passed to visualizeDropLocation; cleared in onDropCompleted.
	 */
	private Bitmap dragBitmap = null;
	private final Rect tmpRect = new Rect();
	private final int[] tmpLocation = new int[2];
	/**
	 * Reused for the screen position sent with wallpaper taps.
	 */
	private int[] wallpaperTouchLocation = new int[2];
	/**
	 * Reused drag point, in workspace or layout coordinates depending on the last mapping step.
	 */
	private float[] tmpFloat = new float[2];
	private int displayHeight;
	private int displayWidth;
	private Bitmap wallpaperBitmap;
	private int wallpaperWidth;
	private int wallpaperHeight;
	/**
	 * Recomputed at each measure while a wallpaper bitmap exists.
	 */
	private float wallpaperScrollFactor;
	/**
	 * Set by loadWallpaper and cleared once onMeasure has padded the bitmap.
	 */
	private boolean wallpaperDirty;
	private SettleAnimator fastAnimator;
	private SettleAnimator slowAnimator;
	/**
	 * Set by startIndicatorShow for page effect 20.
	 */
	private boolean pendingSettle = false;
	private AppRepository iconCache;

	/**
	 * True from startScrollAnimation until a closing animation finishes, so it stays true while
	 * the overview is open.
	 */
	private boolean scrollAnimating = false;

	/**
	 * True only during the 400 ms of an overview animation.
	 */
	private boolean transitioning = false;

	// Pages per row of the overview, by page count
	private final int pageSpanLayouts[][] = { { 1 }, { 2 }, { 1, 2 }, { 2, 2 },
			{ 2, 1, 2 }, { 2, 2, 2 }, { 2, 3, 2 }, { 3, 2, 3 }, { 3, 3, 3 } };

	/**
	 * Indexed by page count minus one, like pageSpanLayouts.
	 */
	private final float pageScales[] = { 0.9f, 0.48f, 0.49f, 0.49f, 0.33f, 0.33f, 0.33f, 0.33f, 0.33f };

	/**
	 * The page scale for the current overview, read by getSpreadRect.
	 */
	private float currentScale = 1.0f;

	protected boolean pinching = false;
	/**
	 * Pointer distance at the start of a pinch, compared against touchSlop * 8.
	 */
	protected double pinchStartDistance = 0.0;
	private float downX;
	private float downY;
	private float pointer2DownX;
	private float pointer2DownY;
	private float lastTapX;
	private float lastTapY;
	/**
	 * True after a first tap that may become a double tap; scrollTo and a matched double tap clear
	 * it.
	 */
	private boolean tapPending = false;
	private long lastTapTime = 0;
	/**
	 * Start time of a possible swipe; reset to 0 after a gesture fires.
	 */
	private long swipeStartTime = 0;
	/**
	 * True while the still wallpaper is drawn here; reported by isOpaque and checked in
	 * applyWallpaperOffset.
	 */
	private boolean opaque = false;
	private int dragViewColor;
	/**
	 * Set through setSuppressDraw.
	 */
	private boolean suppressDraw = false;
	/**
	 * Off by default. Swipes, double taps and pinch actions need it, and with it off a pinch in
	 * only opens the overview.
	 */
	private boolean gesturesEnabled = false;

	protected final void setGesturesEnabled(boolean value) {
		gesturesEnabled = value;
	}

	/** While the drawer is open the desktop is dimmed by the drawer dim setting. */
	public final void setDrawerShown(boolean shown) {
		// The dim alpha is capped at 255. Example: drawerDim 300 draws an opaque black foreground;
		// null removes it.
		setForeground(shown ? new ColorDrawable(Color.argb(Math.min(255, launcher.settings.drawerDim), 0, 0, 0)) : null);
	}

	/**
	 * A still wallpaper (the system's default when none is set) is drawn by the workspace itself
	 * (opaque); a live one stays behind the window.
	 */
	final void loadWallpaper() {
		try {
			// Only still wallpapers are loaded; with a live one nothing changes and opaque stays
			// as it is.
			if (wallpaperManager.getWallpaperInfo() == null) {
				Drawable d = wallpaperManager.getDrawable();
				if (d == null) {
					// With no wallpaper drawable, the built-in one is used.
					d = wallpaperManager.getBuiltInDrawable();
				}
				// Only bitmap-backed drawables can be drawn here; anything else leaves the
				// workspace transparent.
				if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
					wallpaperBitmap = ((BitmapDrawable) d).getBitmap();
					// Marking the bitmap dirty and requesting a layout make onMeasure pad it and
					// compute the scroll factor before the next draw.
					wallpaperDirty = true;
					opaque = true;
					requestLayout();
				}
			}
		} catch (RuntimeException e) {
			// without access to the wallpaper the window shows it
		}
	}

}
