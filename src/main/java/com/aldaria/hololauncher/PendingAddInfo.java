package com.aldaria.hololauncher;

/**
 * An item from the drawer that is not an app yet to be added (such as a widget to bind).
 */
public class PendingAddInfo extends ItemInfo {
}
