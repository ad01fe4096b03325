package com.android.launcher3;

import android.content.Context;
import android.widget.TextView;

/**
 * A label that can carry a badge with a count.
 */
public class BadgeTextView extends TextView {
	public boolean showBadge;
	private int counter;

	public BadgeTextView(Context context) {
		super(context);
	}

	public void setCounter(int counter) {
		this.counter = counter;
		invalidate();
	}
}
