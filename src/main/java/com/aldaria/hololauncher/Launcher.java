package com.aldaria.hololauncher;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.launcher3.AppItemInfo;
import com.android.launcher3.BadgeTextView;
import com.android.launcher3.BaseLauncher;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DebugFlags;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ShuffleActivity;
import com.android.launcher3.ShuffleUtils;

public class Launcher extends BaseLauncher {
	private Handler handler = new Handler();
	private com.android.launcher3.license.LicenseChecker licenseChecker;

	private final BroadcastReceiver notifierReceiver = new UnreadCountReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// checkLicense uses licenseChecker without a null check, so the checker is created before
		// the base class can call it.
		licenseChecker = new com.android.launcher3.license.LicenseChecker(this);

		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.aldaria.notifier.SEND");
		// Registered for the whole activity lifetime and released in onDestroy. The two calls must
		// stay paired, or the receiver leaks or unregister throws.
		registerReceiver(notifierReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(notifierReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// debuggable builds show the prompt almost immediately, release builds after one day
		long upgradeInterval = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 2 : 86400000;
		// Release example: with freePlusTime at T, the prompt appears on any resume after T +
		// 86,400,000 ms, which is 24 hours.
		if (com.android.launcher3.config.LauncherConfig.getInstance().freePlusTime + upgradeInterval < System.currentTimeMillis()) {
			LauncherState.getInstance().showActivity(this, FreePlus.class, true);
		}
	}

	@Override
	public void checkLicense(boolean shown) {
		// Debuggable builds take plus status from DebugFlags.PLUS and never touch the license
		// checker.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			LauncherState.getInstance().isPlus = DebugFlags.PLUS;
		else
			LauncherState.getInstance().isPlus = licenseChecker.check(shown);

		if (!LauncherState.getInstance().isPlus) {
			LauncherState.getInstance().freeVersion.setup(this);
		}
	}

	@Override
	protected boolean isPlusEnabled() {
		return true;
	}

	@Override
	public void queryNotifier() {
		try {
			Intent intent = new Intent();
			intent.setAction("com.aldaria.notifier.QUERY");
			// Any exception from the broadcast is ignored.
			sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void showShuffle(View v) {
		LauncherState.getInstance().freeVersion.lastSelection = null;

		Intent intent = new Intent();
		intent.setClass(this, ShuffleActivity.class);
		startActivity(intent);

		// Recording the time resets the one-day window that applyBadge measures.
		LauncherState.getInstance().prefs.setLastShuffleTime(System.currentTimeMillis());

		if (v != null && v instanceof BubbleTextView) {
			BubbleTextView icon = (BubbleTextView) v;
			icon.setCounter(0);
			icon.invalidate();
		}
	}

	@Override
	public boolean applyBadge(AppItemInfo info, BadgeTextView view) {
		boolean hasBadge = false;

		if (ShuffleUtils.isShuffleTarget(info.getTarget())) {
			hasBadge = true;
			view.showBadge = true;

			// abs keeps the delay positive when the clock has moved behind the stored time. For
			// example, 25 hours gives 90,000,000 ms, which is over the limit and sets the counter
			// to 1.
			long shuffleDelay = Math.abs(System.currentTimeMillis() - LauncherState.getInstance().prefs.getLastShuffleTime());
			if (shuffleDelay > 86400000)
				view.setCounter(1);
		}

		return hasBadge;
	}

	@Override
	public void showUpgradeDialog() {
		Intent intent = new Intent();
		intent.setClass(this, UpgradeDialog.class);
		startActivity(intent);
	}
}
