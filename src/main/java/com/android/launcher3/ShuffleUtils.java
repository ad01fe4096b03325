package com.android.launcher3;

/**
 * The free version's app promotion: which icon carries it.
 */
public class ShuffleUtils {
	/** No icon carries the promotion in this build. */
	public static boolean isShuffleTarget(Object target) {
		return false;
	}
}
