/*
 * A paging container that lays its children out as equal-sized pages along one axis (horizontal,
 * or vertical when `vertical` is set), moves between them by touch drags and animated snaps, and
 * can wrap around at both ends. Touch input passes through onInterceptTouchEvent and handleMove,
 * which start a drag (touchState 1) once the motion passes an angle-dependent slop. onTouchEvent
 * then scrolls with scrollBy and, on release, picks a target page from distance and velocity and
 * hands it to animateScroll. The Scroller advances in computeScroll each frame, and when it stops,
 * pendingPage is committed to currentPage. dispatchDraw runs the selected page effect whenever the
 * scroll centre changes, draws the visible pages plus any wrapped neighbour, and keeps a page
 * indicator from the parent positioned, shown and hidden.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * Subclasses can hook in through onEffectPage (for pageEffect values with no built-in effect),
 * onPageScrolled and overScroll.
 */
public class PagedView extends ViewGroup {

    protected static float flingVelocityLimit = 6500.0f;
    /**
     * Read from the display metrics in initView.
     */
    protected float density;
    protected float densityDpi;

    // 30 度
    protected float minAngle = 0.5235988f;

    // 60 度
    protected float maxAngle = 1.0471976f;
    /**
     * Index of the home page, set by setInitialPage and used by goToHomePage and isOnHomePage.
     */
    protected int homePage = 0;
    /**
     * A negative value leaves animation durations uncapped; see capDuration for how a value of 0
     * or more limits them.
     */
    protected int scrollDurationCap = -1;
    /**
     * True from a down event until the finger moves past the slop, or until up or cancel;
     * isLongPressAllowed reports it.
     */
    public boolean waitingLongPress = true;
    /**
     * Consumed by the first onLayout in which currentPage is a valid child index, so the jump
     * happens only after the page size is known.
     */
    protected boolean pendingInitialScroll = true;
    /**
     * Set by markScrolling so the indicator is shown once per scroll run; cleared in computeScroll
     * when scrolling settles with no finger down.
     */
    protected boolean scrollPending = false;
    protected int touchSlop;

    /**
     * Where the gesture, or the pointer that took over, went down; the release decision measures
     * slide distance from here.
     */
    private float downX;
    private float downY;

    /**
     * 上一次触摸的X、Y坐标
     */
    protected float lastX;
    protected float lastY;
    /**
     * Passed to computeCurrentVelocity on release.
     */
    private int maxFlingVelocity;
    /**
     * Insets of the indicator track, used by layoutIndicator.
     */
    protected int leftPadding;
    protected int rightPadding;
    /**
     * Logical scroll position along the paging axis, as seen by effects and wrap drawing. It can
     * lie below 0 or above maxScroll in infinite mode and during overscroll, while the real scroll
     * stays pinned.
     */
    protected int scrollOffset;
    /**
     * (count - 1) * pageSize, recomputed in onMeasure.
     */
    protected int maxScroll;
    /**
     * Last requested position along the paging axis before clamping; scrollBy adds to it and
     * animations start from it, so an overscrolled drag keeps accumulating past the edge.
     */
    protected int lastScrollPosition;
    /**
     * The screen-centre offset of the last effect pass. The initial -1 forces the first pass.
     */
    private int lastEffectOffset = -1;
    /**
     * Rebuilt by initScroller whenever the overshoot setting changes.
     */
    protected Scroller scroller;
    /**
     * -1 means no pointer is being tracked.
     */
    protected int activePointerId = -1;
    /**
     * When false, finite-mode scrolling past an edge is clamped without calling overScroll.
     */
    protected boolean notifyOverscroll = true;
    /**
     * Reused buffer holding the first and last visible page indices from the last dispatchDraw, or
     * -1 for both when there are no pages.
     */
    protected int[] childIndexRange = new int[2];
    /**
     * 0 means idle; 1 means a touch drag owns the gesture.
     */
    protected int touchState = 0;
    /**
     * When false, both touch methods defer to the ViewGroup defaults.
     */
    protected boolean touchEnabled = true;

    // 是否处于垂直模式
    protected boolean vertical = false;
    /**
     * Change it through setUseOvershoot so that the scroller is rebuilt.
     */
    protected boolean useOvershoot = false;

    /**
     * 滑动距离
     */
    protected float totalMotion;
    /**
     * Fractional pixels dropped by the int cast in the last scrollBy, carried into the next move
     * so slow drags lose no distance.
     */
    protected float residualOffset;
    /**
     * When true, and the indicator is enabled, hideIndicator leaves the indicator visible.
     */
    public boolean indicatorAlwaysVisible = true;
    /**
     * A value above 0 replaces the measured width as the indicator track width.
     */
    protected int maxWidthOverride = -1;
    /**
     * 页面变化Listener
     */
    private PageChangeListener pageChangeListener;
    /**
     * Committed page; during an animation it keeps the old value until computeScroll commits
     * pendingPage.
     */
    public int currentPage;
    /**
     * -999 means no animation target. In infinite mode, -1 and childCount are valid targets that
     * mean the scroll wraps.
     */
    protected int pendingPage = -999;
    public boolean infinite = true;
    /**
     * Found lazily by findIndicator.
     */
    public ImageView pageIndicator;
    /**
     * Id of an overlay in the parent view whose first child is the indicator image.
     */
    protected int indicatorId = R.id.paged_view_indicator;
    protected boolean clipChildren = true;
    protected AccelerateInterpolator scrollInterpolator = new AccelerateInterpolator(0.9f);
    /**
     * 速度追踪
     */
    private VelocityTracker velocityTracker;
    protected ScrollHelper scrollHelper = new ScrollHelper();
    /**
     * 0 means no effect; 1 to 7 and 20 select built-in effects in dispatchDraw, and any other
     * value is passed to onEffectPage.
     */
    protected int pageEffect = 0;
    /**
     * Created on first use in getChildStaticTransformation.
     */
    private Camera camera = null;
    /**
     * One entry per child, indexed by child index; initChildTransforms rebuilds it when the child
     * count changes.
     */
    protected PageTransform[] pageTransforms;

    /**
     * 长按事件
     */
    protected View.OnLongClickListener longClickListener;

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        // This runs from the constructor, so no children exist yet and initChildTransforms leaves
        // pageTransforms null until it is called again after pages are added.
        initScroller();
        // 初始化当前页为主页
        currentPage = homePage;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // 计算滑动的阈值
        touchSlop = configuration.getScaledTouchSlop();
        // 获取最大的滑动速率
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        density = getResources().getDisplayMetrics().density;
        densityDpi = getResources().getDisplayMetrics().densityDpi;

        // 初始化子视图变换
        initChildTransforms();
    }

    /**
     * 初始化滚动工具，用于滚动的时候模拟
     */
    private void initScroller() {

        // During construction useOvershoot still holds its initial false, so the first scroller
        // always uses EaseInterpolator.
        Interpolator scrollInterpolator = this.useOvershoot
                ? new OvershootInterpolator(1.7f)
                : new EaseInterpolator();
        scroller = new Scroller(getContext(), scrollInterpolator);
    }

    /**
     * Euclidean distance between the two points, computed with Math.hypot.
     */
    protected static double distance(float x0, float y0, float x1, float y1) {
        final float x = x1 - x0;
        final float y = y1 - y0;
        return Math.hypot(x, y);
    }

    /**
     * 计算每一页以及整个容器的视图大小
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super.onMeasure sets the measured size that getPageSize reads. Note that pages are laid
        // out one full measured size apart, while children are measured without the padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 获取内边距
        final int padding = mPaddingTop + mPaddingBottom;
        // Each child gets the padded content size, with the parent's measure modes.
        final int widthWithoutPadding = widthSize - mPaddingLeft - mPaddingRight;
        final int childWidthComputedSpec = MeasureSpec.makeMeasureSpec(widthWithoutPadding, widthMode);
        final int heightWithoutPadding = heightSize - padding;
        final int childHeightComputedSpec = MeasureSpec.makeMeasureSpec(heightWithoutPadding, heightMode);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // 计算每个子控件的宽高
            getChildAt(i).measure(childWidthComputedSpec, childHeightComputedSpec);
        }
        // 最大滚动距离
        if (count > 0) {
            // For example, 4 pages 1080 wide give maxScroll 3240, which is the scroll position of
            // the last page.
            maxScroll = (count - 1) * getPageSize();
        } else {
            maxScroll = 0;
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // 获取页面尺寸
        final int pageSize = getPageSize();
        final int childCount = getChildCount();
        // Running offsets along each axis; they advance only for children that are not GONE.
        int h = 0;
        int v = 0;

        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);

            // A GONE child takes no slot, so the next visible child is placed where it would have
            // gone.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (vertical) {
                // Pages sit at multiples of pageSize along the paging axis and use their measured
                // size across it.
                child.layout(0, v, child.getMeasuredWidth(), v + pageSize);
                v += pageSize;
            } else {
                child.layout(h, 0, h + pageSize, child.getMeasuredHeight());
                h += pageSize;
            }
        }

        // The scroller's final position is set too, so that a later computeScroll does not pull
        // the view back to the old target.
        if (pendingInitialScroll && currentPage >= 0 && currentPage < getChildCount()) {
            final int scrollTo = currentPage * getPageSize();
            if (vertical) {
                // Scroll bars are turned off around the jump so that scrollTo does not flash them.
                setVerticalScrollBarEnabled(false);
                scrollTo(0, scrollTo);
                scroller.setFinalY(scrollTo);
                setVerticalScrollBarEnabled(true);
            } else {
                setHorizontalScrollBarEnabled(false);
                scrollTo(scrollTo, 0);
                scroller.setFinalX(scrollTo);
                setHorizontalScrollBarEnabled(true);
            }
            pendingInitialScroll = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a scroll that was pending at attach time continue or commit.
        computeScroll();
    }

    /**
     * 绘制滑动的同时驱动模拟滚动工具继续运行
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; each invalidate below brings
        // another frame and so another call here.
        if (scroller.computeScrollOffset()) {
            // 修改页面视图滚动的坐标
            if (mScrollX != scroller.getCurrX() || mScrollY != scroller.getCurrY()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
            invalidate();
        } else if (pendingPage != -999) {
            // The animation ended one page before the first page, where dispatchDraw draws the
            // last page. Jump to the real last page at the same visual spot; for example, with 4
            // pages of 1080, -1080 becomes currentPage 3 at 3240.
            if (pendingPage == -1 && infinite) {
                currentPage = getChildCount() - 1;
                int offset = currentPage * getPageSize();

                if (vertical) {
                    scrollTo(scroller.getCurrX(), offset);
                } else {
                    scrollTo(offset, scroller.getCurrY());
                }
                invalidate();
            } else if (pendingPage == getChildCount() && infinite) {
                currentPage = 0;

                if (vertical) {
                    scrollTo(scroller.getCurrX(), 0);
                } else {
                    scrollTo(0, scroller.getCurrY());
                }
                invalidate();
            } else {
                // Finite mode, or an in-range target: clamp into [0, count - 1].
                currentPage = Math.max(0, Math.min(pendingPage, getChildCount() - 1));
                invalidate();
            }
            pendingPage = -999;
            // 回调监听页面改变事件
            onPageScrolled();

            // 未触摸时，页面停下来后隐藏指示器
            if (touchState == 0 && scrollPending) {
                scrollPending = false;
                fadeOutIndicator();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int pageSize = getPageSize();
        // Screen centre in content coordinates; for example, pageSize 1080 and scrollOffset 2160
        // give 2700, the centre of page 2.
        final int offset = pageSize / 2 + scrollOffset;

        // 只有当滚动偏移变化时刷新指示器或者重新过渡动画，而非每次绘制
        if (offset != lastEffectOffset) {
            refreshIndicator();
            // Each built-in effect is built with this view and applied to the centre offset on
            // each pass. Value 0 and any unlisted value fall through to onEffectPage.
            if (1 == pageEffect) {
                CubeEffect cubeEffect = new CubeEffect(this);
                cubeEffect.apply(offset);
            } else if (20 == pageEffect) {
                StackEffect stackEffect = new StackEffect(this);
                stackEffect.apply(offset);
            } else if (2 == pageEffect) {
                FlipEffect flipEffect = new FlipEffect(this);
                flipEffect.apply(offset);
            } else if (3 == pageEffect) {
                RotateEffect rotateEffect = new RotateEffect(this);
                rotateEffect.apply(offset);
            } else if (4 == pageEffect) {
                FadeEffect fadeEffect = new FadeEffect(this);
                fadeEffect.apply(offset);
            } else if (5 == pageEffect) {
                ScaleEffect scaleEffect = new ScaleEffect(this);
                scaleEffect.apply(offset);
            } else if (6 == pageEffect) {
                RotateUpEffect rotateUpEffect = new RotateUpEffect(this);
                rotateUpEffect.apply(offset);
            } else if (7 == pageEffect) {
                TurnEffect turnEffect = new TurnEffect(this);
                turnEffect.apply(offset);
            } else {
                onEffectPage(offset);
            }
            // Remembering the offset means later draws at the same position skip the effect pass.
            lastEffectOffset = offset;
        }

        final int childCount = getChildCount();
        if (childCount > 0) {
            // Clip to the viewport in scrolled coordinates; the matching restore comes after all
            // pages are drawn.
            canvas.save();
            canvas.clipRect(mScrollX, mScrollY, mScrollX + mRight - mLeft, mScrollY + mBottom - mTop);
            long drawingTime = getDrawingTime();

            // Stops page 0 being drawn both at its real place and at its wrapped place in the same
            // frame.
            boolean handledFirstPage = false;
            final int totalSize = childCount * getPageSize();

            // 滚动超过最后一页时，在末尾之后绘制第一页
            if (infinite && childCount > 1 && scrollOffset > maxScroll && getChildAt(0).getVisibility() == View.VISIBLE) {
                // Shift by the whole content length so that page 0 appears right after the last
                // page; for example, with 4 pages of 1080 it lands at 4320 to 5400.
                if (vertical) {
                    canvas.translate(0, totalSize);
                } else {
                    canvas.translate(totalSize, 0);
                }

                applyEffectBefore(canvas, 0);
                drawChild(canvas, getChildAt(0), drawingTime);
                applyEffectAfter(canvas, 0);

                // Undo the shift so the normal pages below draw at their real positions.
                handledFirstPage = true;
                if (vertical) {
                    canvas.translate(0, -totalSize);
                } else {
                    canvas.translate(-totalSize, 0);
                }
            }

            // 普通情况下的绘制
            final int[] childIndexRange = this.childIndexRange;
            // Finds the visible page range from the real scroll position, not from scrollOffset.
            final int pageCount = getChildCount();
            if (pageCount > 0) {
                final int pageStep = getPageSize();
                final int ps = getPageSize();

                int leftPageIndex = 0;
                int pageEdge = pageStep;

                // Advance to the first page whose far edge lies past the scroll position, stopping
                // at the last index. For example, with pageSize 1080 and scrollX 1500, the range
                // starts at page 1 and the edge is 2160.
                while (pageEdge <= (vertical ? mScrollY : mScrollX)) {
                    if (leftPageIndex >= pageCount - 1) {
                        break;
                    }
                    leftPageIndex++;
                    pageEdge += pageStep;
                }

                int rightPageIndex = leftPageIndex;
                // Extend to the pages overlapping the viewport; continuing the example, 2160 <
                // 2580 adds page 2, giving range [1, 2].
                while (pageEdge < (vertical ? mScrollY : mScrollX) + ps) {
                    if (rightPageIndex >= pageCount - 1) {
                        break;
                    }
                    rightPageIndex++;
                    pageEdge += pageStep;
                }
                childIndexRange[0] = leftPageIndex;
                childIndexRange[1] = rightPageIndex;
            } else {
                childIndexRange[0] = -1;
                childIndexRange[1] = -1;
            }

            // 绘制容器内部可见范围内的页面
            final int leftChildIndex = this.childIndexRange[0];
            final int rightChildIndex = this.childIndexRange[1];

            if (leftChildIndex != -1 && rightChildIndex != -1) {
                // Drawing from the highest index down means lower-index pages paint over
                // higher-index ones wherever effects make them overlap.
                for (int i = rightChildIndex; i >= leftChildIndex; i--) {
                    final View v = getChildAt(i);
                    // Page 0 is skipped here if it was already drawn in its wrapped position.
                    if (v.getVisibility() == View.VISIBLE && (i != 0 || !handledFirstPage)) {
                        applyEffectBefore(canvas, i);
                        drawChild(canvas, v, drawingTime);
                        applyEffectAfter(canvas, i);
                    }
                }
            }

            // 滚动到第一页之前时，在前面绘制最后一页
            if (infinite && childCount > 1 && scrollOffset < 0 && getChildAt(childCount - 1).getVisibility() == View.VISIBLE) {
                // Place the last page one page before page 0, at -pageSize to 0, where a negative
                // infinite scroll shows it.
                if (vertical) {
                    canvas.translate(0, -totalSize);
                } else {
                    canvas.translate(-totalSize, 0);
                }

                applyEffectBefore(canvas, childCount - 1);
                drawChild(canvas, getChildAt(childCount - 1), drawingTime);
                applyEffectAfter(canvas, childCount - 1);

                if (vertical) {
                    canvas.translate(0, totalSize);
                } else {
                    canvas.translate(totalSize, 0);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // pageTransforms must have an entry for every child, so initChildTransforms has to have
        // been run after the pages were added.
        final int index = indexOfChild(child);
        final PageTransform pt = pageTransforms[index];
        final Matrix matrix = t.getMatrix();
        // Only a Y rotation is turned into a matrix; values within 0.001 of zero are treated as no
        // rotation.
        if (isNotZero(pt.rotationY)) {
            if (camera == null) {
                camera = new Camera();
            }
            // save and restore keep the shared Camera unchanged between children.
            camera.save();
            camera.rotateY(pt.rotationY);
            // With a pivot, the rotation happens around (pivotX, pivotY): move the pivot to the
            // origin, rotate, then move it back, plus the page translation. With pivotX near zero,
            // the camera rotation about the origin is used as it is.
            if (isNotZero(pt.pivotX)) {
                Matrix cameraMatrix = new Matrix();
                camera.getMatrix(cameraMatrix);
                cameraMatrix.preTranslate(-pt.pivotX, -pt.pivotY);
                cameraMatrix.postTranslate(pt.pivotX + pt.translationX, pt.pivotY + pt.translationY);
                matrix.postConcat(cameraMatrix);
            } else {
                camera.getMatrix(matrix);
            }
            camera.restore();
        }

        // Returning true makes drawChild apply this matrix; only the matrix part is used.
        t.setTransformationType(Transformation.TYPE_MATRIX);
        return true;
    }

    /**
     * 判断浮点数是否不近似等于0
     */
    private static boolean isNotZero(final float value) {
        // Magnitudes up to 0.001 count as zero.
        return value < -0.001f || value > 0.001f;
    }

    /**
     * Always paired with applyEffectAfter around a single drawChild: for any nonzero effect this
     * saves the canvas and that method restores it. Scale pivots are in content coordinates, at
     * index * pageSize plus half the page width.
     */
    private void applyEffectBefore(final Canvas canvas, final int index) {
        if (pageEffect != 0) {
            canvas.save();
            final View view = getChildAt(index);
            final PageTransform pt = pageTransforms[index];
            // The cube effect only changes pages that are cell layouts; other children are drawn
            // unchanged, but the canvas is still saved and restored.
            if (pageEffect == 1 && (view instanceof CellLayout || view instanceof PagedViewCellLayout)) {
                canvas.translate(pt.translationX, 0);
                canvas.scale(pt.scaleX, pt.scaleY, getPageSize() * index + view.getMeasuredWidth() * 0.5f,
                        view.getMeasuredHeight() * 0.5f);
                if (view instanceof CellLayout) {
                    final CellLayout cellLayout = (CellLayout) view;
                    // Uses view alpha where the platform supports it; otherwise it begins an alpha
                    // pass that applyEffectAfter ends.
                    if (AppListUtils.supportsViewAlpha()) {
                        AppListUtils.setViewAlpha(cellLayout.getChildAt(0), pt.alpha);
                    } else {
                        cellLayout.beginAlphaDraw();
                        cellLayout.setDrawAlpha(pt.alpha);
                    }
                } else {
                    final PagedViewCellLayout cellLayout = (PagedViewCellLayout) view;
                    if (AppListUtils.supportsViewAlpha()) {
                        AppListUtils.setViewAlpha(cellLayout.getChildAt(0), pt.alpha);
                    } else {
                        cellLayout.beginAlphaDraw();
                        cellLayout.setDrawAlpha(pt.alpha);
                    }
                }

            } else if (pageEffect == 4) {
                canvas.translate(pt.translationX, 0);
                canvas.scale(pt.scaleX, pt.scaleY, getPageSize() * index + view.getMeasuredWidth() * 0.5f,
                        view.getMeasuredHeight() * 0.5f);

            } else if (pageEffect == 5) { // scale
                // For example, at index 2 with pageSize 1080 and a page 1080 wide, the scale pivot
                // is x 2700, the page centre.
                canvas.scale(pt.scaleX, pt.scaleY, getPageSize() * index + view.getMeasuredWidth() * 0.5f,
                        view.getMeasuredHeight() * 0.5f);

            } else if (pageEffect == 6) {
                // Rotates around a pivot given relative to the page's own left edge.
                canvas.rotate(pt.rotation, getPageSize() * index + pt.pivotX, pt.pivotY);

            } else if (pageEffect == 7) {
                // The pivot's vertical position is measured from the page's bottom edge.
                canvas.rotate(pt.rotation, getPageSize() * index + pt.pivotX, view.getMeasuredHeight() + pt.pivotY);

            } else if (pageEffect == 2 || pageEffect == 3) {
                // Effects 2 and 3 draw through getChildStaticTransformation, which is turned on
                // only while this one child draws.
                setStaticTransformationsEnabled(true);
            }
        }
    }

    private void applyEffectAfter(final Canvas canvas, final int index) {
        if (pageEffect != 0) {
            final View view = getChildAt(index);
            if (pageEffect == 1 && (view instanceof CellLayout || view instanceof PagedViewCellLayout)) {
                // endAlphaDraw is called only when the pre-draw step used beginAlphaDraw, keeping
                // each begin matched by an end.
                if (!AppListUtils.supportsViewAlpha()) {
                    if (view instanceof CellLayout) {
                        ((CellLayout) view).endAlphaDraw();
                    } else {
                        ((PagedViewCellLayout) view).endAlphaDraw();
                    }
                }
            } else if (pageEffect == 2 || pageEffect == 3) {
                // Turns static transformations back off so later children draw untransformed.
                setStaticTransformationsEnabled(false);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Tracking starts here so that the velocity history includes the down event seen before
        // onTouchEvent gets the stream.
        trackVelocity(event);

        if (getChildCount() <= 0 || !touchEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        final int action = event.getAction();

        // A drag is already under way, so every move is claimed without further tests.
        if (action == MotionEvent.ACTION_MOVE && touchState == 1) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // A move with a tracked pointer runs the slop and angle test, which may set
                // touchState to 1 and so claim the gesture.
                if (activePointerId != -1) {
                    handleMove(event);
                    break;
                }
                // 没有有效触点时，按按下事件处理
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                final float y = event.getY();
                downX = x;
                lastX = x;
                downY = y;
                lastY = y;
                residualOffset = 0;
                totalMotion = 0;
                activePointerId = event.getPointerId(0);
                waitingLongPress = true;
                // A down during a running animation claims the gesture at once, so a finger can
                // catch a moving page.
                touchState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = 0;
                waitingLongPress = false;
                activePointerId = -1;
                releaseVelocityTracker();
                break;

            // If the tracked pointer lifts, tracking moves to another pointer.
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                releaseVelocityTracker();
                break;
        }
        // The gesture is taken from the children only while dragging.
        return touchState != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() <= 0 || !touchEnabled) {
            return super.onTouchEvent(event);
        }
        trackVelocity(event);
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Stops any running animation so the finger takes over.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                final float x = event.getX();
                final float y = event.getY();
                lastX = x;
                downX = x;
                downY = y;
                lastY = y;
                residualOffset = 0;
                totalMotion = 0;
                activePointerId = event.getPointerId(0);

                // Keeps the indicator showing when a drag continues from an intercepted down.
                if (touchState == 1 && getChildCount() > 1) {
                    markScrolling();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == 1 && getChildCount() > 1) {
                    final int pointerIndex = event.findPointerIndex(activePointerId);

                    // The tracked pointer may be missing from this event; if so, the move is
                    // ignored.
                    if (pointerIndex == -1 || pointerIndex >= event.getPointerCount()) {
                        break;
                    }

                    float p = vertical ? event.getY(pointerIndex) : event.getX(pointerIndex);
                    // A positive d means the finger moved toward the start edge, so content
                    // scrolls forward. For example, lastX 500, residual 0.3 and p 496.5 give d
                    // 3.8: scroll 3, lastX becomes 496.5 and the residual 0.8.
                    float d = (vertical ? lastY : lastX) + residualOffset - p;

                    // The absolute path length is summed for the fling test made on release.
                    totalMotion = totalMotion + Math.abs((vertical ? lastY : lastX) + residualOffset - p);

                    // Below one pixel, lastX is not updated, so small moves build up against the
                    // old point until they reach a whole pixel.
                    if (Math.abs(d) >= 1) {
                        if (vertical) {
                            scrollBy(0, (int) d);
                        } else {
                            scrollBy((int) d, 0);
                        }
                        if (vertical) {
                            lastY = p;
                        } else {
                            lastX = p;
                        }
                        residualOffset = d - (int) d;
                    } else {
                        awakenScrollBars();
                    }
                } else {
                    handleMove(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag settles on whichever page is nearest.
                if (touchState == 1 && getChildCount() > 1) {
                    snapToNearestPage();
                }
                touchState = 0;
                activePointerId = -1;
                releaseVelocityTracker();
                break;

            case MotionEvent.ACTION_UP:
                if (touchState == 1 && getChildCount() > 1) {
                    // A local copy that shadows the field, which is reset below.
                    final int activePointerId = this.activePointerId;
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex == -1 || pointerIndex >= event.getPointerCount()) {
                        break;
                    }
                    float position = vertical ? event.getY(pointerIndex) : event.getX(pointerIndex);

                    final VelocityTracker velocityTracker = this.velocityTracker;
                    velocityTracker.computeCurrentVelocity(maxFlingVelocity);
                    final int velocity = (int) (vertical
                            ? velocityTracker.getYVelocity(activePointerId)
                            : velocityTracker.getXVelocity(activePointerId));
                    // A positive delta means the finger moved right or down overall, toward the
                    // previous page.
                    final int delta = (int) (position - (vertical ? downY : downX));
                    final int pageSize = getPageSize();
                    // true if moved more than 30% of a page
                    boolean isSlide = (Math.abs(delta) > 0.3f * pageSize);

                    // Adds the last segment, from the previous move to the release point.
                    totalMotion = totalMotion + Math.abs((vertical ? lastY : lastX) + residualOffset - position);
                    // true if enough motion and velocity (fling)
                    boolean isSmallSlop = (totalMotion > 25f && Math.abs(velocity) > 200);

                    // true if user do fling to different(toward) direction
                    boolean isTowardToChange = Math.signum(velocity) != Math.signum(delta) && isSmallSlop;

                    // toward left/up
                    if ((isSlide && delta > 0 && !isSmallSlop || isSmallSlop && velocity > 0)
                            && currentPage > (infinite ? -1 : 0)) {
                        snapToPage(!isTowardToChange ? currentPage - 1 : currentPage, velocity);
                    }
                    // toward right/down
                    else if ((isSlide && delta < 0 && !isSmallSlop || isSmallSlop && velocity < 0)
                            && currentPage < getChildCount() - (infinite ? 0 : 1)) {
                        snapToPage(!isTowardToChange ? currentPage + 1 : currentPage, velocity);
                    }
                    else {
                        // Too little distance and too little fling: settle on the nearest page.
                        snapToNearestPage();
                    }
                }

                // Runs even when no drag was active, so the next gesture starts idle.
                touchState = 0;
                activePointerId = -1;
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // All events are consumed while there are pages and touch is enabled.
        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        if (vertical) {
            scrollTo(mScrollX + x, lastScrollPosition + y);
        } else {
            scrollTo(lastScrollPosition + x, mScrollY + y);
        }
    }

    @Override
    public void scrollTo(final int x, final int y) {
        // Handle infinte scrolling
        if (vertical) {
            lastScrollPosition = y;

            if (infinite) {
                scrollOffset = y;
                super.scrollTo(x, y);
            } else if (y < 0) {
                super.scrollTo(x, 0);
                if (notifyOverscroll) {
                    overScroll(y);
                }
            } else if (y > maxScroll) {
                super.scrollTo(x, maxScroll);
                if (notifyOverscroll) {
                    overScroll(y - maxScroll);
                }
            } else {
                scrollOffset = y;
                super.scrollTo(x, y);
            }
        } else {
            lastScrollPosition = x;

            if (infinite) {
                scrollOffset = x;
                super.scrollTo(x, y);
            } else if (x < 0) {
                super.scrollTo(0, y);
                if (notifyOverscroll) {
                    overScroll(x);
                }
            } else if (x > maxScroll) {
                super.scrollTo(maxScroll, y);
                if (notifyOverscroll) {
                    overScroll(x - maxScroll);
                }
            } else {
                scrollOffset = x;
                super.scrollTo(x, y);
            }
        }
    }

    /**
     * 过度滚动时按阻尼曲线计算偏移
     */
    protected final void overScrollStart(float amount) {
        // Ease-out cubic on the overscroll fraction f: ((|f| - 1)^3 + 1) with the sign of f,
        // capped at 1, times 0.14 of a page. For example, pageSize 1000 and amount -500 give f
        // -0.5, base -0.875 and offset round(-122.5) = -122. Any amount of a page or more is
        // capped at 140.
        final int pageSize = getPageSize();
        final float fraction = amount / pageSize;

        if (fraction != 0) {
            float sign = fraction / Math.abs(fraction);
            float t = Math.abs(fraction) - 1f;
            float fbase = (t * t * t + 1f) * sign;
            if (Math.abs(fbase) >= 1f) {
                fbase = fbase / Math.abs(fbase);
            }

            final float strength = 0.14f;
            final int offset = Math.round(fbase * strength * pageSize);

            // mScrollX and mScrollY are set directly, bypassing scrollTo, so the real scroll stays
            // at the edge and only scrollOffset carries the overscroll to effects.
            if (amount < 0) {
                scrollOffset = offset;
                if (vertical) {
                    mScrollY = 0;
                } else {
                    mScrollX = 0;
                }
            } else {
                scrollOffset = offset + maxScroll;
                if (vertical) {
                    mScrollY = maxScroll;
                } else {
                    mScrollX = maxScroll;
                }
            }
            // A direct field write triggers no redraw, so invalidate is called here.
            invalidate();
        }
    }

    /**
     * Default overscroll response, using the damped curve; subclasses can route to overScrollFling
     * instead.
     */
    protected void overScroll(float amount) {
        overScrollStart(amount);
    }

    /**
     * Linear version with twice the gain, capped at one page, e.g. amount 270 at pageSize 1080
     * gives offset 540, added to maxScroll on the far side.
     */
    protected final void overScrollFling(float amount) {
        final int pageSize = getPageSize();
        float strength = 2f;
        final float fraction = strength * (amount / pageSize);

        if (fraction != 0) {
            float fbase = fraction;
            if (Math.abs(fbase) >= 1f) {
                fbase = fbase / Math.abs(fbase);
            }
            final int offset = Math.round(fbase * pageSize);

            // Edges are handled as in overScrollStart: negative amounts pin the scroll to 0,
            // positive amounts to maxScroll.
            if (amount < 0) {
                scrollOffset = offset;
                if (vertical) {
                    mScrollY = 0;
                } else {
                    mScrollX = 0;
                }
            } else {
                scrollOffset = offset + maxScroll;
                if (vertical) {
                    mScrollY = maxScroll;
                } else {
                    mScrollX = maxScroll;
                }
            }

            invalidate();
        }
    }

    /**
     * Differences are measured from lastX and lastY, which stay at the down point until a drag
     * starts.
     */
    protected void handleMove(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex == -1) {
            return;
        }
        final float x = event.getX(pointerIndex);
        final float y = event.getY(pointerIndex);
        final int xDiff = (int) Math.abs(x - lastX);
        final int yDiff = (int) Math.abs(y - lastY);

        final int touchSlop = this.touchSlop;
        boolean xPaged = xDiff > touchSlop;
        boolean yPaged = yDiff > touchSlop;

        // Movement past the slop on either axis cancels a pending long press on the current page,
        // even if no drag starts.
        if (xPaged || yPaged) {
            if (waitingLongPress) {
                waitingLongPress = false;
                final View currentPage = getChildAt(this.currentPage);
                if (currentPage != null) {
                    currentPage.cancelLongPress();
                }
            }
        }

        float ratio;
        if (vertical) {
            // 避免除以0
            if (Float.compare(yDiff, 0f) == 0) {
                return;
            }
            ratio = (float) xDiff / yDiff;
        } else {
            // 避免除以0
            if (Float.compare(xDiff, 0f) == 0) {
                return;
            }
            ratio = (float) yDiff / xDiff;
        }
        // Angle of the motion away from the paging axis. For example, horizontal mode with xDiff
        // 20 and yDiff 10 gives about 0.46, below minAngle, so the plain slop applies.
        final float angle = (float) Math.atan(ratio);

        // 以一定角度的为滑动起始点
        if (angle > maxAngle) {
            // 角度过大，不开始滑动
        } else if (angle > minAngle) {
            // 角度在两个阈值之间时，加大触摸阈值
            float f = (float) Math.sqrt((angle - minAngle) / (maxAngle - minAngle));
            // The slop grows with the angle; an angle of 45 degrees gives f = sqrt(0.5), about
            // 0.71, so a factor of about 3.83.
            checkDragStart(x, y, xDiff, yDiff, 1f + f * 4);
        } else {
            checkDragStart(x, y, xDiff, yDiff, 1f);
        }
    }

    /**
     * 开始触摸事件，并计算各种滑动特征量
     */
    private void checkDragStart(final float x, final float y, final int xDiff, final int yDiff, final float factor) {
        // The slop is scaled by the factor, so a diagonal drag must travel farther before paging
        // starts.
        final int touchSlop = Math.round(this.touchSlop * factor);
        boolean xPaged = xDiff > touchSlop;
        boolean yPaged = yDiff > touchSlop;
        boolean paged = vertical ? yPaged : xPaged;
        if (paged) {
            touchState = 1;
            totalMotion += vertical ? Math.abs(lastY - y) : Math.abs(lastX - x);
            // Resetting lastX and lastY to the start point keeps the first scroll from jumping by
            // the slop distance.
            lastX = x;
            lastY = y;
            residualOffset = 0;
            if (getChildCount() > 1) {
                markScrolling();
            }
        }
    }

    private void handlePointerUp(MotionEvent event) {
        // Index of the pointer that lifted, taken from the action bits.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pid = event.getPointerId(pointerIndex);
        if (pid == activePointerId) {
            // Tracking moves to pointer index 0, or to index 1 if index 0 is the one lifting; its
            // position restarts both the down point and the last point.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            final float x = event.getX(newPointerIndex);
            final float y = event.getY(newPointerIndex);
            lastX = x;
            downX = x;
            lastY = y;
            downY = y;
            activePointerId = event.getPointerId(newPointerIndex);
            residualOffset = 0;
            // The velocity history belongs to the old pointer, so it is cleared.
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            // Obtained from the platform pool on first use; releaseVelocityTracker returns it at
            // the end of the gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Measured size along the paging axis; 0 before the first measure.
     */
    protected final int getPageSize() {
        return vertical ? getMeasuredHeight() : getMeasuredWidth();
    }

    /**
     * 自动定位到最近的页面
     */
    private void snapToNearestPage() {
        // 获取页面滚动的中点坐标
        final int offset = vertical ? mScrollY : mScrollX;
        final int screenCenter = offset + getPageSize() / 2;

        int npdist = Integer.MAX_VALUE;
        int np = -1;
        final int itemCount = getChildCount();

        // 找到最近的页面，滚动到该页
        for (int i = 0; i < itemCount; i++) {
            final int ps = getPageSize();
            final int pageWidthCenterOffset = ps * i + ps / 2;
            final int dist = Math.abs(pageWidthCenterOffset - screenCenter);

            // For example, pageSize 1080 and scrollX 1700 give centre 2240: page 1 (1620) is 620
            // away and page 2 (2700) is 460 away, so page 2 wins. Ties go to the lower index.
            if (dist < npdist) {
                npdist = dist;
                np = i;
            }
        }

        // A fixed 450 ms, without the duration cap.
        scrollToPageWithDuration(np, 450);
    }

    /**
     * 根据速度快慢决定滚动的动画
     */
    private void snapToPage(int page, int velocity) {
        final int itemCount = getChildCount();
        // Clamped to [0, count - 1], or to [-1, count] in infinite mode.
        int np = Math.max(infinite ? -1 : 0, Math.min(page, itemCount - (infinite ? 0 : 1)));

        final int pageSize = getPageSize();
        int halfPageWidth = pageSize / 2;
        final int start = lastScrollPosition;
        final int offset = pageSize * np;
        int duration = 0;

        final int finalOffset = offset - start;
        // Slow releases use a fixed, uncapped 450 ms.
        if (Math.abs(velocity) < 250) {
            scrollToPageWithDuration(np, 450);
        } else {
            // The distance is eased with a sine of the page fraction. For example, pageSize 1080
            // and finalOffset 540 give ratio 0.5, sin 0 and distance 540; at velocity 3000 this
            // gives round(180) * 4 = 720 ms before the cap.
            final float pageFraction = Math.abs(finalOffset * 1.0f / (halfPageWidth * 2));
            final float distanceRatio = Math.min(1f, pageFraction);
            final float distance = halfPageWidth + halfPageWidth
                    * (float) Math.sin((float) ((distanceRatio - 0.5f) * 0.4712389167638204));

            // A floor of 2200 on the speed keeps fling durations short.
            velocity = Math.max(2200, Math.abs(velocity));
            duration = Math.round(Math.abs(distance / velocity) * 1000) * 4;
            duration = capDuration(duration);
            animateScroll(np, finalOffset, duration);
        }
    }

    /**
     * 以默认时长（受上限限制）滚动到指定页
     */
    protected final void scrollToPage(int page) {
        // Uses the default 450 ms, limited by capDuration.
        scrollToPageWithDuration(page, capDuration(450));
    }

    /**
     * Cap c gives the limit (100 - c) * 10 + 1. For example, c 60 gives 401, so longer durations
     * become 401. Any c below 40 forces every duration to the limit, so c 20 gives 801 even for
     * shorter animations.
     */
    private int capDuration(int duration) {
        // 按设置限制滚动时长
        if (scrollDurationCap >= 0) {
            int capDur = (100 - scrollDurationCap) * 10 + 1;
            if (scrollDurationCap < 40 || duration > capDur) {
                duration = capDur;
            }
        }
        return duration;
    }

    /**
     * 通过给定页码和动画时长 修改移动属性实现滚动
     */
    private void scrollToPageWithDuration(int page, int duration) {
        final int itemCount = getChildCount();
        int np = Math.max(infinite ? -1 : 0, Math.min(page, itemCount - (infinite ? 0 : 1)));
        final int ps = getPageSize();
        final int offset = ps * np;
        // Starts from lastScrollPosition, so snapping back from an overscroll animates from the
        // overscrolled point.
        final int start = lastScrollPosition;
        final int delta = offset - start;
        animateScroll(np, delta, duration);
    }

    /**
     * 根据旧数据动画滚动到新的页面位置
     */
    protected void animateScroll(int whichPage, int offset, int duration) {

        // computeScroll commits this target once the scroller finishes.
        pendingPage = whichPage;
        View focusedChild = getFocusedChild();
        // Focus is cleared from a page that is scrolling away, so it does not stay on a hidden
        // page.
        if (focusedChild != null &&
                pendingPage != currentPage &&
                focusedChild == getChildAt(currentPage)) {
            focusedChild.clearFocus();
        }
        markScrolling();

        awakenScrollBars(duration);

        // A zero duration becomes one millisecond per pixel; for example, 540 px takes 540 ms.
        if (duration == 0) {
            duration = Math.abs(offset);
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (vertical) {
            // The scroll axis starts at lastScrollPosition and the cross axis at 0, which is where
            // computeScroll will then place it.
            scroller.startScroll(0, lastScrollPosition, 0, offset, duration);
        } else {
            scroller.startScroll(lastScrollPosition, 0, offset, 0, duration);
        }

        // Called both at the start of an animation and again when computeScroll commits the page.
        onPageScrolled();
        invalidate();
    }

    /**
     * 滚动到前一页
     */
    public void scrollToPreviousPage() {
        // While animating, the step is taken from pendingPage, so repeated calls move several
        // pages; infinite mode allows -1.
        int minIndex = infinite ? -1 : 0;
        if (scroller.isFinished()) {
            if (currentPage > minIndex) {
                scrollToPage(currentPage - 1);
            }
        } else {
            if (pendingPage > minIndex) {
                scrollToPage(pendingPage - 1);
            }
        }
    }

    /**
     * 滚动到后一页
     */
    public void scrollToNextPage() {
        // Infinite mode allows stepping to childCount, which wraps to page 0.
        int maxIndex = infinite ? 0 : 1;

        if (scroller.isFinished()) {
            if (currentPage < getChildCount() - maxIndex) {
                scrollToPage(currentPage + 1);
            }
        } else {
            if (pendingPage < getChildCount() - maxIndex) {
                scrollToPage(pendingPage + 1);
            }
        }
    }

    /**
     * 查找视图所属的页码
     */
    public final int indexOfPage(View page) {
        // Compares the view's direct parent with each page, so it finds the page holding the view,
        // not the page itself; otherwise it returns -1.
        if (page != null) {
            ViewParent parent = page.getParent();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (parent == getChildAt(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hook called with the screen-centre offset when pageEffect matches no built-in effect.
     */
    protected void onEffectPage(int offset) {
    }

    /**
     * 获取相对于第一页之前位置（循环时的最后一页）的偏移比例
     */
    protected final float getScrollProgress(int screenCenter) {
        // Offset of the screen centre from the centre of the wrapped page before page 0, at
        // halfSize - ps, clamped to [-1, 1]. For example, with ps 1080 that centre is -540, so
        // screenCenter 0 gives 0.5.
        final int halfSize = vertical ? getMeasuredHeight() / 2 : getMeasuredWidth() / 2;
        final int ps = getPageSize();
        final int delta = screenCenter - (halfSize - ps);
        float scrollProgress = delta / (ps * 1f);
        scrollProgress = Math.max(Math.min(scrollProgress, 1), -1);
        return scrollProgress;
    }

    /**
     * 获取相对于最后一页之后位置（循环时的第一页）的偏移比例
     */
    protected final float getPageOffsetFromEnd(int screenCenter) {
        final int lastPage = getChildCount() - 1;
        final int halfSize = vertical ? getMeasuredHeight() / 2 : getMeasuredWidth() / 2;
        final int ps = getPageSize();
        // Reference point is the centre of the wrapped page after the last page; with 4 pages of
        // 1080 it is 540 + 3240 + 1080 = 4860.
        final int delta = screenCenter - (halfSize + lastPage * ps + ps);
        float scrollProgress = delta / (ps * 1f);
        scrollProgress = Math.max(Math.min(scrollProgress, 1), -1);
        return scrollProgress;
    }

    /**
     * 获取相对于指定页码的偏移比例
     */
    protected final float getPageOffsetAt(int screenCenter, int page) {
        final int halfSize = vertical ? getMeasuredHeight() / 2 : getMeasuredWidth() / 2;
        final int ps = getPageSize();
        // For example, page 2 at ps 1080 has its centre at 2700, so screenCenter 2160 gives -0.5.
        final int delta = screenCenter - (halfSize + page * ps);
        float offset = delta / (ps * 1f);
        offset = Math.max(Math.min(offset, 1), -1);
        return offset;
    }

    /**
     * 获取当前的页码
     */
    protected final int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * 获取目标页码（循环时回绕到有效范围）
     */
    protected final int getTargetPage() {
        // Uses the animation target when there is one; -1 maps to the last page and childCount to
        // page 0.
        int tpage = (pendingPage != -999) ? pendingPage : currentPage;
        tpage = (tpage < 0) ? getChildCount() - 1 : tpage;
        tpage = (tpage >= getChildCount()) ? 0 : tpage;
        return tpage;
    }

    /**
     * 可以重写的回调 -> 页面滚动开始或结束时调用
     */
    protected void onPageScrolled() {
    }

    private void markScrolling() {
        // Only the first call in a scroll run shows the indicator; computeScroll resets the flag.
        if (!scrollPending) {
            scrollPending = true;
            startIndicatorShow();
        }
    }

    protected void startIndicatorShow() {
        showIndicator(true);
    }

    protected void fadeOutIndicator() {
        hideIndicator(true);
    }

    /**
     * Shows the indicator, fading in only if it is not already on screen, and reposts
     * hideIndicatorRunnable 650 ms later. Removing the earlier post first means repeated calls
     * restart the delay.
     */
    protected final void flashIndicator(boolean onScreen) {
        removeCallbacks(hideIndicatorRunnable);
        showIndicator(!onScreen);
        postDelayed(hideIndicatorRunnable, 650);
    }

    /**
     * 隐藏指示器
     */
    public final void hideIndicatorImmediately() {
        // GONE, unlike the INVISIBLE used elsewhere, also drops the indicator from layout.
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    public void showIndicator(boolean fade) {
        // Nothing is shown while this view is not visible or has at most one page.
        if (getVisibility() != View.VISIBLE || getChildCount() <= 1) {
            return;
        }
        if (pageChangeListener != null && indicatorEnabled) {
            return;
        }
        pageIndicator = findIndicator();
        if (pageIndicator != null) {
            layoutIndicator();
            // A disabled indicator is kept INVISIBLE.
            if (!indicatorEnabled) {
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
                if (fade) {
                    // 150 ms fade-in.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(150);
                    pageIndicator.startAnimation(alphaAnimation);
                }
            }
        }
    }

    /**
     * 刷新指示器
     */
    private void refreshIndicator() {
        // Only repositions an indicator that was already found; it never looks one up.
        if (getChildCount() <= 1) {
            return;
        }
        if (pageChangeListener != null) {
            return;
        }
        if (pageIndicator != null) {
            layoutIndicator();
        }
    }

    public final void hideIndicator(boolean fade) {
        if (getChildCount() <= 1) {
            return;
        }
        if (pageChangeListener != null) {
            return;
        }
        pageIndicator = findIndicator();
        if (pageIndicator != null) {
            layoutIndicator();
            // An enabled, always-visible indicator is repositioned but left showing.
            if (indicatorAlwaysVisible && indicatorEnabled) {
                return;
            }
            pageIndicator.setVisibility(View.INVISIBLE);
            // Fades out over 650 ms.
            if (fade && indicatorEnabled) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
                alphaAnimation.setDuration(650);
                pageIndicator.startAnimation(alphaAnimation);
            }
        }

    }

    /**
     * Posted by flashIndicator.
     */
    Runnable hideIndicatorRunnable = new HideIndicatorTask(this);

    /**
     * Once the overlay or its child is found missing, lookups stop for good.
     */
    private boolean indicatorLookupPending = true;
    public boolean indicatorEnabled = true;

    /**
     * 获取页面指示器引用
     */
    private ImageView findIndicator() {
        // Failures such as a non-ViewGroup parent or a non-ImageView child are caught and printed;
        // the current pageIndicator is returned either way.
        try {
            if (indicatorLookupPending && pageIndicator == null) {
                final ViewGroup parent = (ViewGroup) getParent();
                final ViewGroup overlay = (ViewGroup) parent.findViewById(indicatorId);
                if (overlay != null) {
                    pageIndicator = (ImageView) overlay.getChildAt(0);
                    // If the overlay has no first child, this turns false and the lookup is not
                    // tried again.
                    indicatorLookupPending = pageIndicator != null;
                    if (indicatorLookupPending && indicatorEnabled) {
                        pageIndicator.setVisibility(View.VISIBLE);
                    }
                } else {
                    indicatorLookupPending = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndicator;
    }

    /**
     * 布局页面指示器
     */
    private void layoutIndicator() {
        if (pageIndicator != null && indicatorEnabled) {

            final int pageCount = getChildCount();
            final int screenWidth = getMeasuredWidth();
            final int width = maxWidthOverride > 0 ? maxWidthOverride : screenWidth;
            final int maxScroll = this.maxScroll;
            final int iw = width - leftPadding - rightPadding;
            final float scrollPosition = vertical ? getScrollY() : getScrollX();
            // The scroll fraction is clamped to [0, 1], so wrapped positions in infinite mode keep
            // the indicator inside the track.
            final float value = Math.max(0, Math.min(1f, scrollPosition / maxScroll));

            final int pageWidth = iw / pageCount;
            // For example, a 1080 track with no padding and 4 pages gives pageWidth 270; scrollX
            // 1620 of 3240 gives value 0.5 and xPos 405.
            final int xPos = leftPadding + (int) (value * (iw - pageWidth));

            // The width is changed only when it differs, avoiding a layout pass on every draw.
            if (pageIndicator.getMeasuredWidth() != pageWidth) {
                pageIndicator.getLayoutParams().width = pageWidth;
                pageIndicator.requestLayout();
            }
            ((AbsoluteLayout.LayoutParams) pageIndicator.getLayoutParams()).x = xPos;
            pageIndicator.getParent().requestLayout();
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {
        // Applies the listener to the pages present now; pages added later do not get it from this
        // call.
        longClickListener = l;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setOnLongClickListener(l);
        }
    }

    public boolean isLongPressAllowed() {
        return waitingLongPress;
    }

    public final void setUseOvershoot(boolean useOvershoot) {
        // The scroller is rebuilt only on a real change; the new scroller starts finished, so any
        // running animation ends.
        if (this.useOvershoot != useOvershoot) {
            this.useOvershoot = useOvershoot;
            initScroller();
        }
    }

    public final void setCurrentPageImmediate(int index) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (getChildCount() == 0) {
            return;
        }
        // Clamped to a valid index.
        currentPage = Math.max(0, Math.min(index, getChildCount() - 1));
        final int scrollTo = currentPage * getPageSize();
        if (vertical) {
            scrollTo(0, scrollTo);
            // The scroller's final position is set too, so that it agrees with the jump.
            scroller.setFinalY(scrollTo);
        } else {
            scrollTo(scrollTo, 0);
            scroller.setFinalX(scrollTo);
        }
        refreshIndicator();
        onPageScrolled();
        invalidate();
    }

    /**
     * The index is clamped to [0, count-1]; with no pages nothing takes focus.
     */
    public final void setCurrentPage(int index, boolean snap) {
        if (index > getChildCount() - 1) {
            index = getChildCount() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        if (snap) {
            scrollToPage(index);
        } else {
            setCurrentPageImmediate(index);
        }
        // No page means there is nothing to focus.
        if (getChildCount() > 0) {
            getChildAt(index).requestFocus();
        }
    }

    /**
     * The page shown first, and the home page; the first layout scrolls to it.
     */
    public final void setInitialPage(int page) {
        // No range check is made; onLayout skips the initial scroll if the page is out of range.
        homePage = page;
        currentPage = page;
        pendingInitialScroll = true;
    }

    public final boolean isOnHomePage() {
        // Also true while an animation is heading to the home page.
        return pendingPage == homePage || currentPage == homePage;
    }

    public final void goToHomePage() {
        setCurrentPage(homePage, true);
    }

    protected final void initChildTransforms() {
        final int childCount = getChildCount();
        // The array is rebuilt only when the child count changes; otherwise existing entries keep
        // their state. With no children it becomes null.
        if (pageTransforms == null || pageTransforms.length != childCount) {
            pageTransforms = null;
            if (childCount > 0) {
                pageTransforms = new PageTransform[childCount];
                for (int i = 0; i < childCount; i++) {
                    pageTransforms[i] = new PageTransform(this);
                    pageTransforms[i].reset();
                }
            }
        }
    }
}
