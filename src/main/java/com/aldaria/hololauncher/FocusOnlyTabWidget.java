/*
 * Makes the tab strip pass its own focus on to the selected tab, and lays the tabs out side by
 * side at their natural widths when no width limit is given.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class FocusOnlyTabWidget extends TabWidget 
{
    public FocusOnlyTabWidget(Context context) 
    {
        super(context);
    }
    
    public FocusOnlyTabWidget(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    public FocusOnlyTabWidget(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Ignores focus passed to child tabs, focus loss and an empty strip.
        if (v != this || !hasFocus || getTabCount() <= 0) 
            return;

        View tab = null;
        
        int tabCount = getTabCount();
        
        // The first selected tab wins, and focus moves from the widget to that tab.
        for(int i=0; i < tabCount; i++)
        {
        	View child = getChildTabViewAt(i);
        	if (child.isSelected()) 
        	{
        		tab = child;
        		break;
        	}
        }
        
        tab.requestFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With an UNSPECIFIED width, each tab is measured with the same specs and the widths are
        // summed, so tabs of 80, 120 and 100 px give 300 px.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) 
        {
            int width = 0;
            int height = 0;
            for (int i = 0; i < getChildCount(); ++i) 
            {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, heightMeasureSpec);
                width += child.getMeasuredWidth();
                // Height is overwritten on each pass, so the last child's height is the one kept.
                height = child.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }
        else 
        {
            // Bounded widths use TabWidget's normal measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
