package com.aldaria.hololauncher;

/**
 * A widget on the desktop (itemType 4), hosted under appWidgetId.
 */
public class WidgetItemInfo extends ItemInfo {
	public int appWidgetId = -1;

	public WidgetItemInfo(int appWidgetId) {
		itemType = 4;
		this.appWidgetId = appWidgetId;
	}
}
