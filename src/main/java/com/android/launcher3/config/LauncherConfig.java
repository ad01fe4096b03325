package com.android.launcher3.config;

/**
 * The start-up configuration of the launcher, set once by AppConfig.configure().
 */
public class LauncherConfig {
	private static final LauncherConfig instance = new LauncherConfig();

	/** When the free Plus offer was armed; the launcher shows it one day later. */
	public long freePlusTime;

	public static LauncherConfig getInstance() {
		return instance;
	}
}
