/*
 * An ItemInfo whose getTarget always returns null unless a subclass overrides it.
 */
package com.aldaria.hololauncher;

/**
 * An item that stands for an installed app, such as an icon of the app drawer.
 */
public class AppItemInfo extends ItemInfo {
	/** What the item starts: here nothing. */
	public Object getTarget() {
		return null;
	}
}
