package com.android.launcher3.license;

/**
 * Stand-in for the licence server, which this build cannot reach. It always refuses: no install
 * is licensed.
 */
public class LicenseServer {
	public static boolean verify(String packageName, boolean interactive) {
		return false;
	}
}
