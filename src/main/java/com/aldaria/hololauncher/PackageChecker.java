package com.aldaria.hololauncher;

/**
 * Workspace.placeViewInCell reads this class's package name.
 */
final class PackageChecker {
}
