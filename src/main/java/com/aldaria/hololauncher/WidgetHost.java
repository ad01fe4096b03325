package com.aldaria.hololauncher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host of desktop widgets.
 */
public class WidgetHost extends AppWidgetHost {
	public WidgetHost(Context context, int hostId) {
		super(context, hostId);
	}
}
