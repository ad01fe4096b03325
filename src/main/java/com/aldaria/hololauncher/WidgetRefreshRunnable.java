package com.aldaria.hololauncher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.view.View;

import java.util.HashSet;

/**
 * After packages changed, hands each widget of one page whose provider is in those packages its
 * provider's current info again.
 */
public class WidgetRefreshRunnable implements Runnable {
	private final ShortcutsContainer container;
	private final HashSet packageNames;
	private final AppWidgetManager widgetManager;

	WidgetRefreshRunnable(Workspace workspace, ShortcutsContainer container, HashSet packageNames,
			AppWidgetManager widgetManager, CellLayout layout) {
		this.container = container;
		this.packageNames = packageNames;
		this.widgetManager = widgetManager;
	}

	@Override
	public void run() {
		for (int i = 0; i < container.getChildCount(); i++) {
			View view = container.getChildAt(i);
			if (view instanceof AppWidgetHostView && view.getTag() instanceof WidgetItemInfo) {
				int id = ((WidgetItemInfo) view.getTag()).appWidgetId;
				AppWidgetProviderInfo provider = widgetManager.getAppWidgetInfo(id);
				if (provider != null && packageNames.contains(provider.provider.getPackageName())) {
					((AppWidgetHostView) view).setAppWidget(id, provider);
				}
			}
		}
	}
}
