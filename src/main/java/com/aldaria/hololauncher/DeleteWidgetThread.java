/*
 * Once started, frees the item's appWidgetId through WidgetHost.deleteAppWidgetId on a separate
 * thread named by the caller.
 */
package com.aldaria.hololauncher;

/**
 * Releases a deleted widget's id from the widget host, off the UI thread.
 */
public class DeleteWidgetThread extends Thread {
	private final WidgetHost widgetHost;
	private final WidgetItemInfo info;

	DeleteWidgetThread(DeleteDropTarget target, String name, WidgetHost widgetHost, WidgetItemInfo info) {
		super(name);
		this.widgetHost = widgetHost;
		this.info = info;
	}

	@Override
	public void run() {
		widgetHost.deleteAppWidgetId(info.appWidgetId);
	}
}
