package com.aldaria.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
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
    public final void setPageCount(int i) {
        // currentPage is not reset here, so if it lies beyond the new count, no indicator shows as
        // selected.
        this.pageCount = i;
        removeAllViews();
        i = this.pageCount;
        // each indicator is 16dp wide
        LayoutParams layoutParams = new LayoutParams((int) ((getContext().getResources().getDisplayMetrics().density * 16.0f) + 0.5f), -2);
        // 17 is Gravity.CENTER.
        setGravity(17);
        for (int i2 = 0; i2 < i; i2++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
        }
        updateIndicators();
        requestLayout();
    }

    @Override
    public final void setCurrentPage(int i) {
        // Out-of-range or unchanged pages are ignored.
        if (i >= 0 && i < this.pageCount && this.currentPage != i) {
            this.currentPage = i;
            updateIndicators();
        }
    }

    private void updateIndicators() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast holds because setPageCount adds only ImageViews.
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
