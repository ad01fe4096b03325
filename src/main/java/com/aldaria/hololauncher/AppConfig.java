package com.aldaria.hololauncher;

import com.android.launcher3.config.LauncherConfig;

/**
 * Start-up configuration of the application.
 */
public class AppConfig {
	public void configure() {
		LauncherConfig.getInstance().freePlusTime = System.currentTimeMillis();
	}
}
