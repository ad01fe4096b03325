package com.aldaria.hololauncher;

import android.content.res.Configuration;

import com.android.launcher3.BaseApplication;

public class LauncherApplication extends BaseApplication {
	static AppConfig upgradeHelper = new AppConfig();

	private static boolean screenLarge;
	private static float screenDensity;

	/** Set when the drawer tabs changed and the launcher must rebuild them. */
	public boolean reloadRequired;
	/** Set when a setting changed that the launcher applies on its next start. */
	public boolean settingsChanged;
	public boolean suppressDoubleTap;
	public boolean trackingEnabled;

	private AppRepository appRepository;
	private LauncherModel model;

	@Override
	public void onCreate() {
		// configure runs before the base application's onCreate, so the base setup already sees
		// the configured state.
		upgradeHelper.configure();
		super.onCreate();
		int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		screenLarge = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		screenDensity = getResources().getDisplayMetrics().density;
		appRepository = new AppRepository(this);
		model = new LauncherModel(this, appRepository);
	}

	public AppRepository getAppRepository() {
		return appRepository;
	}

	public LauncherModel getModel() {
		return model;
	}

	public static boolean isScreenLarge() {
		return screenLarge;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}
}
