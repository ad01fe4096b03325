package com.aldaria.hololauncher;

/**
 * A tab of the app drawer: a built-in list (all, recent or favorite apps) or a custom tab whose
 * content is stored in TabStorage under its tabId.
 */
public class AppTab {
	public static final int TYPE_ALL = 0;
	public static final int TYPE_RECENT = 1;
	public static final int TYPE_FAVORITE = 2;
	public static final int TYPE_CUSTOM = 3;

	final TabStorage tabStore;
	final int type;
	public String label;
	public final String tabId;

	public AppTab(TabStorage tabStore, int type, String label, String tabId) {
		this.tabStore = tabStore;
		this.type = type;
		this.label = label;
		this.tabId = tabId;
	}
}
