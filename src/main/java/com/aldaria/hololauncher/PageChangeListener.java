package com.aldaria.hololauncher;

/**
 * Told about page changes in place of a PagedView's own indicator.
 */
public interface PageChangeListener {
}
