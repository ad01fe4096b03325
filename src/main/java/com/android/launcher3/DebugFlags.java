package com.android.launcher3;

/**
 * Flags that debuggable builds use in place of the licence check.
 */
public class DebugFlags {
	/** Plus status of debuggable builds. */
	public static final boolean PLUS = false;
}
