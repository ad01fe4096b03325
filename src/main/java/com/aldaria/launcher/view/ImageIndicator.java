/*
 * Shows a centered row of image dots, one per page: the dot at the current page gets the selected
 * drawable and the rest the normal one. setPageCount rebuilds the children, while setCurrentPage
 * only redraws, so the count must be set first.
 */
package com.aldaria.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldaria.launcher.IndicatorDrawables;

public class ImageIndicator extends LinearLayout implements PageIndicator {
    private int pageCount;
    private int currentPage;

    public ImageIndicator(Context context) {
        super(context);
    }

    public ImageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setPageCount(int count) {
        this.pageCount = count;
        removeAllViews();
        // each indicator is 16dp wide
        LayoutParams layoutParams = new LayoutParams((int) ((getContext().getResources().getDisplayMetrics().density * 16.0f) + 0.5f), LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
        // currentPage is not reset, so if it is beyond the new count no dot is selected.
        updateIndicators();
        requestLayout();
    }

    @Override
    public final void setCurrentPage(int page) {
        // Out-of-range pages and the page already shown are ignored without a redraw.
        if (page >= 0 && page < this.pageCount && this.currentPage != page) {
            this.currentPage = page;
            updateIndicators();
        }
    }

    private void updateIndicators() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i == this.currentPage) {
                imageView.setImageResource(IndicatorDrawables.selected);
            } else {
                imageView.setImageResource(IndicatorDrawables.normal);
            }
        }
        invalidate();
    }
}
