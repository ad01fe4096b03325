package com.android.launcher3.license;

import android.app.Activity;

/**
 * The licence check: asks the licence server whether this install holds a Plus licence.
 */
public class LicenseChecker {
	private final Activity activity;

	public LicenseChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns true only when the server grants the licence. shown tells the server that the
	 * asking screen is on view.
	 */
	public boolean check(boolean shown) {
		return LicenseServer.verify(activity.getPackageName(), shown);
	}

	public boolean isPlus() {
		return check(false);
	}
}
