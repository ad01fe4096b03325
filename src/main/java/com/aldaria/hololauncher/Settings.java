package com.aldaria.hololauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.launcher3.AppWallActivity;
import com.android.launcher3.DebugFlags;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ThemeUtils;
import com.android.settings.BaseSettings;
import com.android.settings.dashboard.DashboardTile;

public class Settings extends BaseSettings {
	private Handler handler = new Handler();
	private com.android.launcher3.license.LicenseChecker licenseChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		checkLicense(true);

        ThemeUtils.applyAccentColor(this, getResources().getColor(R.color.theme_accent));
	}

	public void checkLicense(boolean shown) {
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			LauncherState.getInstance().isPlus = DebugFlags.PLUS;
		else {
			// Created on the first non-debug check and reused on later calls.
			if (licenseChecker == null) {
				licenseChecker = new com.android.launcher3.license.LicenseChecker(this);
			}
			LauncherState.getInstance().isPlus = licenseChecker.check(shown);
		}

		if (!LauncherState.getInstance().isPlus) {
			LauncherState.getInstance().freeVersion.setup(this);
		}
	}

	@Override
	public boolean isPlusEnabled() {
		return true;
	}

	@Override
	public Class getSubSettingsClass() {
		return SubSettings.class;
	}

	@Override
	protected boolean isTileVisible(DashboardTile tile) {
		boolean ret = false;

		if (LauncherState.getInstance().isPlus) {
			// pro version
			ret = (tile.id != R.id.settings_tile_upgrade && tile.id != R.id.more);
		} else
			// free version
			if (tile.id == R.id.settings_tile_upgrade) {
			// For free users, the upgrade tile appears only when a free upgrade is offered. It is
			// then retitled.
			if (com.android.launcher3.config.LauncherConfig.getInstance().features.isFreeUpgradeAvailable()) {
				ret = true;

				tile.titleRes = R.string.upgrade_for_free;
			}
		} else {
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean onTileClicked(long id) {
		boolean ret = false;

		if (id == R.id.about) {
			// Shows the app's name and copyright notice.
			new AlertDialog.Builder(this).setTitle(getString(R.string.dashboard_about)).setMessage(getString(R.string.application_name) + "\n"
					+ getString(R.string.copyright_text)).setPositiveButton(R.string.btn_ok, null).show();
			ret = true;
		} else if (id == R.id.more) {
			showUpgradePrompt(this);
			ret = true;
		} else if (id == R.id.settings_tile_upgrade) {
			if (com.android.launcher3.config.LauncherConfig.getInstance().features.isFreeUpgradeAvailable()) {
				try {
					Intent intent = new Intent();
					intent.setClass(this, AppWallActivity.class);
					startActivity(intent);
				} catch (Exception e) {
				}
			} else {
				onUpgradeNeeded();
			}
			ret = true;
		} else if (id == R.id.install_notifier && LauncherState.getInstance().isPlus) {
			if (!AppConfig.isNotifierInstalled(this)) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.aldaria.notifier"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					ret = true;
				} catch (Exception e) {
					Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
				}
			}
		}

		return ret;
	}

	public void showUpgradePrompt(Activity activity) {
		String upgradeMessage = AppConfig.buildUpgradeMessage(activity);

		// The title is the upgrade string with " (AD)" appended.
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.upgrade_to_plus_version) + " (AD)").setMessage(upgradeMessage).setCancelable(true)
				.setNegativeButton(R.string.btn_cancel, new CancelDialogListener(this)).setPositiveButton(R.string.btn_upgrade, new UpgradeClickListener(this, activity)).show();
	}

	private void onUpgradeNeeded() {
	}
}
