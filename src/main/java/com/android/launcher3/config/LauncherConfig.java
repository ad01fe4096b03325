package com.android.launcher3.config;

/**
 * The start-up configuration of the launcher, set once by AppConfig.configure().
 */
public class LauncherConfig {
	private static final LauncherConfig instance = new LauncherConfig();

	/** When the free Plus offer was armed; the launcher shows it one day later. */
	public long freePlusTime;

	/** What this configuration offers. */
	public final Features features = new Features();

	public static LauncherConfig getInstance() {
		return instance;
	}

	public static class Features {
		/** Set by AppConfig.configure() when Plus can be had for free through the offer wall. */
		public boolean freeUpgrade;

		public boolean isFreeUpgradeAvailable() {
			return freeUpgrade;
		}
	}
}
