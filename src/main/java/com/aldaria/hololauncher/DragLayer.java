/*
 * Touches pass first through onInterceptTouchEvent: a down outside an open folder closes it and is
 * consumed, and everything else goes to the DragController, which decides whether this layer takes
 * the gesture. The coordinate helpers rest on mapToSelf, which climbs from a view to this layer,
 * applying each view's matrix, position and parent scroll; getViewRectRelativeToSelf uses window
 * positions instead. The animations drive one ValueAnimator from 0 to 1 and set translation, scale
 * and alpha from its fraction. Marking a DragView as animating keeps DragController.endDrag from
 * removing it before the animation ends.
 */
package com.aldaria.hololauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * The root of the launcher's layout. It hands touches to the DragController while a drag runs,
 * closes an open folder on a touch outside it, holds the DragView and open folders, maps views to
 * its own coordinates and animates dropped views into place.
 */
public class DragLayer extends FrameLayout {
	/**
	 * Milliseconds, used when a caller gives no duration.
	 */
	private static final int DROP_DURATION = 250;
	private final Launcher launcher;
	private final int[] tmpXY = new int[2];

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires this layout to be inflated with the Launcher activity as its context.
		launcher = (Launcher) context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Folder folder = launcher.getWorkspace().findOpenFolder();
			if (folder != null) {
				// The folder's bounds, scaled as drawn, in this layer's coordinates, matching the
				// touch point.
				Rect r = new Rect();
				getDescendantRectRelativeToSelf(folder, r);
				if (!r.contains((int) ev.getX(), (int) ev.getY())) {
					launcher.closeFolder();
					// Returning true takes the gesture, so the touch that closes the folder
					// reaches nothing below it.
					return true;
				}
			}
		}
		return launcher.getDragController().onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns false unless a drag runs, so without a drag this layer does not keep the
		// gesture.
		return launcher.getDragController().onTouchEvent(ev);
	}

	/** Maps a point of descendant's coordinates into this layer's; returns the overall scale. */
	private float mapToSelf(View descendant, float[] pt) {
		float scale = 1f;
		View v = descendant;
		while (v != null && v != this) {
			// The matrix applies v's own translation, scale and rotation, then left/top move the
			// point into the parent's content.
			v.getMatrix().mapPoints(pt);
			// Scales multiply up the chain, e.g. a child at 0.8 inside a parent at 0.5 gives 0.4.
			scale *= v.getScaleX();
			pt[0] += v.getLeft();
			pt[1] += v.getTop();
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
			// This layer's own scroll is never subtracted, so the result is in its content
			// coordinates.
			if (v != null && v != this) {
				pt[0] -= v.getScrollX();
				pt[1] -= v.getScrollY();
			}
		}
		return scale;
	}

	/** loc: a point of v's coordinates in, the same point of this layer's coordinates out. */
	public final void toDragLayerCoords(View v, int[] loc) {
		float[] pt = { loc[0], loc[1] };
		mapToSelf(v, pt);
		// Rounded to the nearest pixel, e.g. 12.5 becomes 13.
		loc[0] = Math.round(pt[0]);
		loc[1] = Math.round(pt[1]);
	}

	/** The top left of v in this layer. */
	public final void getLocationInDragLayer(View v, int[] loc) {
		loc[0] = 0;
		loc[1] = 0;
		toDragLayerCoords(v, loc);
	}

	/** v's bounds in this layer, scaled as v is drawn. */
	public final void getDescendantRectRelativeToSelf(View v, Rect r) {
		float[] pt = { 0, 0 };
		float scale = mapToSelf(v, pt);
		// E.g. top left at (100, 200), measured 80 by 96, and scale 0.5 give (100, 200, 140, 248).
		r.set(Math.round(pt[0]), Math.round(pt[1]), Math.round(pt[0] + v.getMeasuredWidth() * scale),
				Math.round(pt[1] + v.getMeasuredHeight() * scale));
	}

	/** v's unscaled bounds in this layer, from the window positions of both. */
	public final void getViewRectRelativeToSelf(View v, Rect r) {
		getLocationInWindow(tmpXY);
		int x = tmpXY[0];
		int y = tmpXY[1];
		v.getLocationInWindow(tmpXY);
		int left = tmpXY[0] - x;
		int top = tmpXY[1] - y;
		// The size is the measured size, whatever the view's scale.
		r.set(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
	}

	/**
	 * Moves view (a child of this layer) from the rect from to the rect to, scaling it about its
	 * centre to finalScale and fading it to finalAlpha (to 0 with fadeOut). Then onComplete runs and
	 * a DragView is removed.
	 */
	public final void animateView(final View view, Rect from, Rect to, float finalAlpha, final float finalScale,
			int duration, final Interpolator motionInterpolator, final Interpolator alphaInterpolator,
			final Runnable onComplete, boolean fadeOut) {
		if (view instanceof DragView) {
			((DragView) view).animating = true;
		}
		// Translation is relative to the view's layout position, so both rects become offsets from
		// its left/top.
		final float fromX = from.left - view.getLeft();
		final float fromY = from.top - view.getTop();
		final float toX = to.left - view.getLeft();
		final float toY = to.top - view.getTop();
		final float startScale = view.getScaleX();
		final float startAlpha = view.getAlpha();
		// fadeOut overrides finalAlpha with 0.
		final float endAlpha = fadeOut ? 0f : finalAlpha;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float p = animation.getAnimatedFraction();
				// A null interpolator means linear progress, e.g. p = 0.5 puts the view halfway.
				float m = motionInterpolator == null ? p : motionInterpolator.getInterpolation(p);
				float a = alphaInterpolator == null ? p : alphaInterpolator.getInterpolation(p);
				view.setTranslationX(fromX + (toX - fromX) * m);
				view.setTranslationY(fromY + (toY - fromY) * m);
				// Scale follows the motion curve, starting from scaleX on both axes.
				view.setScaleX(startScale + (finalScale - startScale) * m);
				view.setScaleY(startScale + (finalScale - startScale) * m);
				// Alpha follows its own curve, separate from the motion.
				view.setAlpha(startAlpha + (endAlpha - startAlpha) * a);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onComplete runs before a DragView is taken out of the layer.
				if (onComplete != null) {
					onComplete.run();
				}
				if (view instanceof DragView) {
					((DragView) view).remove();
				}
			}
		});
		animator.start();
	}

	/** Moves the drag view so its top left is at loc, scaling it to scale, then runs onComplete. */
	public final void animateViewTo(DragView view, int[] loc, float scale, Runnable onComplete) {
		Rect from = new Rect();
		getViewRectRelativeToSelf(view, from);
		Rect to = new Rect(loc[0], loc[1], loc[0] + view.getMeasuredWidth(), loc[1] + view.getMeasuredHeight());
		// A decelerate factor of 2 makes the move slow down as it nears the target.
		animateView(view, from, to, 1f, scale, DROP_DURATION, new DecelerateInterpolator(2f), null, onComplete,
				false);
	}

	public final void animateViewIntoPlace(DragView view, View child) {
		animateViewIntoPosition(view, child, -1);
	}

	/**
	 * Moves the drag view over child (hidden meanwhile) the way Workspace.beginDrag placed it over
	 * its source, then shows child. A negative duration takes the default.
	 */
	public final void animateViewIntoPosition(DragView view, final View child, int duration) {
		Rect r = new Rect();
		getDescendantRectRelativeToSelf(child, r);
		// Centres the drag view over child horizontally: child 100 wide and view 120 wide give
		// left = r.left - 10.
		int left = r.left + (child.getMeasuredWidth() - view.getMeasuredWidth()) / 2;
		// Vertically it sits the shadow padding above the child's top, lowered by the child's top
		// padding for a BubbleTextView.
		int top = r.top - BubbleTextView.getShadowPadding() + (child instanceof BubbleTextView ? child.getPaddingTop() : 0);
		Rect from = new Rect();
		getViewRectRelativeToSelf(view, from);
		Rect to = new Rect(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
		// child stays hidden until the animation ends, so the item is not shown twice.
		child.setVisibility(INVISIBLE);
		animateView(view, from, to, 1f, 1f, duration < 0 ? DROP_DURATION : duration,
				new DecelerateInterpolator(2f), null, new Runnable() {
					@Override
					public void run() {
						child.setVisibility(VISIBLE);
					}
				}, false);
	}
}
