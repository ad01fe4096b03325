/*
 * Holds view-style transform values for one page, which PageEffect resets and fills each frame.
 * The static helpers work out a page's offset from the screen centre, wrap-around included, and
 * fetch a PagedView's transform array.
 */
package com.aldaria.hololauncher;

/**
 * The transform of one page of a PagedView, set by the page effects from the scroll position and
 * applied when the page is drawn.
 */
public class PageTransform {
	public float alpha;
	public float pivotX;
	public float pivotY;
	public float rotation;
	public float rotationY;
	public float scaleX;
	public float scaleY;
	public float translationX;
	public float translationY;

	public PageTransform(PagedView view) {
	}

	/**
	 * Sets the identity transform: fully opaque, unscaled, unrotated and untranslated.
	 */
	public void reset() {
		alpha = 1f;
		scaleX = 1f;
		scaleY = 1f;
		pivotX = 0;
		pivotY = 0;
		rotation = 0;
		rotationY = 0;
		translationX = 0;
		translationY = 0;
	}

	/**
	 * How far the page lies from the screen centre, from -1 (one page to the right) to 1 (one page
	 * to the left). In wrap-around mode the last page drawn before the first, and the first page
	 * drawn after the last, are measured at those slots.
	 */
	static float offset(PagedView view, int screenCenter, int page) {
		final int count = view.getChildCount();
		// Wrap-around applies only with two or more pages; a single page always uses the plain
		// offset.
		if (view.infinite && count > 1) {
			// When scrolled before the first page, the last page is measured as if it sat left of
			// the first. When scrolled past maxScroll, the first page is measured as if it
			// followed the last.
			if (page == count - 1 && view.scrollOffset < 0) {
				return view.getScrollProgress(screenCenter);
			}
			if (page == 0 && view.scrollOffset > view.maxScroll) {
				return view.getPageOffsetFromEnd(screenCenter);
			}
		}
		return view.getPageOffsetAt(screenCenter, page);
	}

	/** The transforms of the view, or null when they do not match its pages. */
	static PageTransform[] of(PagedView view) {
		final PageTransform[] transforms = view.pageTransforms;
		return transforms != null && transforms.length == view.getChildCount() ? transforms : null;
	}
}
