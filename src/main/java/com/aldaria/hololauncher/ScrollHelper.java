package com.aldaria.hololauncher;

/**
 * Held by PagedView for its scrolling; it keeps no state of its own.
 */
public class ScrollHelper {
}
