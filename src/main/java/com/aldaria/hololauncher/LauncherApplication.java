package com.aldaria.hololauncher;

import com.android.launcher3.BaseApplication;

public class LauncherApplication extends BaseApplication {
	static AppConfig upgradeHelper = new AppConfig();

	@Override
	public void onCreate() {
		// configure runs before the base application's onCreate, so the base setup already sees
		// the configured state.
		upgradeHelper.configure();
		super.onCreate();
	}
}
