package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.aldaria.hololauncher.AppItemInfo;

/**
 * The launcher activity's base: it runs the licence check when the activity is created and asks
 * the notifier for unread counts on every resume while counts are shown.
 */
public abstract class BaseLauncher extends Activity implements View.OnClickListener, View.OnLongClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLicense(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isBadgeEnabled()) {
			queryNotifier();
		}
	}

	/** Sets LauncherState's plus status; shown tells whether a licence dialog was shown. */
	public abstract void checkLicense(boolean shown);

	/** Whether this launcher has the plus features at all. */
	protected abstract boolean isPlusEnabled();

	/** Whether unread counts are shown on the icons. */
	public abstract boolean isBadgeEnabled();

	/** Asks the notifier app to send the unread counts. */
	public abstract void queryNotifier();

	public abstract void showShuffle(View v);

	public abstract boolean applyBadge(AppItemInfo info, BadgeTextView view);

	public abstract void showUpgradeDialog();
}
