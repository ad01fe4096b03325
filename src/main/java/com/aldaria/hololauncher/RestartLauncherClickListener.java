/*
 * On click, starts this package's home activity in a fresh task, finishes the settings screen and
 * kills its own process.
 */
package com.aldaria.hololauncher;

import android.content.Intent;
import android.os.Process;
import android.preference.Preference;

/**
 * Restarts the launcher: asks for the home screen, then ends this process, so the system starts
 * the launcher afresh.
 */
class RestartLauncherClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	RestartLauncherClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Limits the home intent to this package, so no other launcher answers it.
		home.setPackage(activity.getPackageName());
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(home);
		activity.finish();
		// Kills the process right after the start request, so none of the running launcher's state
		// carries into the new start.
		Process.killProcess(Process.myPid());
		return true;
	}
}
