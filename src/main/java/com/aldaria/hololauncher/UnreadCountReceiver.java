package com.aldaria.hololauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notifier's unread counts (com.aldaria.notifier.SEND with the extras "package" and
 * "count") and puts each count on that app's icons while unread counts are on.
 */
public class UnreadCountReceiver extends BroadcastReceiver {
	private final Launcher launcher;

	public UnreadCountReceiver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String packageName = intent.getStringExtra("package");
		if (packageName != null && launcher.isBadgeEnabled()) {
			launcher.setUnreadCount(packageName, intent.getIntExtra("count", 0));
		}
	}
}
