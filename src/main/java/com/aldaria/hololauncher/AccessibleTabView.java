/*
 * A TextView used as a tab, whose key handlers pass straight through to TextView.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class AccessibleTabView extends TextView {

	public AccessibleTabView(Context context) {
		super(context);
	}

	public AccessibleTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AccessibleTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Both overrides return TextView's own result, keeping its default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
