/*
 * Empty shadows are registered for TabHost and TabHost.TabSpec. Because they declare no methods,
 * the framework's own code handles every call.
 */
package com.aldaria.hololauncher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test host set-up (robolectric.properties): Robolectric's own TabHost shadow keeps the tabs in a
 * list of its own and puts their indicators on the TabHost itself. These empty shadows let
 * TabHost's real code run, so the drawer's tab bar works as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/**
	 * TabSpec gets its own empty shadow, separate from the TabHost one.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
