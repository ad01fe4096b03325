/*
 * Builds the icon-pack chooser when the preference is tapped: a default entry plus each package
 * that answers any of the four theme intents, each listed once, in the order the actions and
 * queries return them. A choice saves two strings, tells the model to switch packs, refreshes the
 * summary and sets settingsChanged on the application.
 */
package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;

import java.util.ArrayList;

/**
 * Lists the installed icon packs (ADW, GO, Apex/ICS and LauncherPro themes) and stores the chosen
 * one: its package under the icon pack key and its name under "icon_pack_name" (the summary). The
 * first entry, the default icons, stores "". The apps' icons are then read from the chosen pack.
 */
class IconPackClickListener implements Preference.OnPreferenceClickListener {
	/**
	 * Theme intent actions that icon-pack packages answer; their order sets the order of the list.
	 */
	static final String[] THEME_ACTIONS = { "org.adw.launcher.THEMES", "com.gau.go.launcherex.theme",
			"com.anddoes.launcher.THEME", "com.fede.launcher.THEME_ICONPACK" };

	final SettingsActivity activity;

	IconPackClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> packages = new ArrayList<String>();
		// Index 0 is the default icons, paired with an empty package name; names and packages stay
		// aligned by index.
		names.add(activity.getString(R.string.icon_pack_none));
		packages.add("");
		PackageManager pm = activity.getPackageManager();
		for (String action : THEME_ACTIONS) {
			for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
				// A package answering several actions is added only for the first one, so which
				// indexes both lists alike.
				if (!packages.contains(info.activityInfo.packageName)) {
					names.add(info.loadLabel(pm).toString());
					packages.add(info.activityInfo.packageName);
				}
			}
		}
		new AlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setItems(names.toArray(new CharSequence[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.settings.saveString(preference.getKey(), packages.get(which));
						// The default entry saves an empty name so that getIconPackName falls back
						// to its resource text; any other choice saves its listed label.
						activity.settings.saveString("icon_pack_name", which == 0 ? "" : names.get(which));
						activity.application.getModel().setIconPack(packages.get(which));
						// The summary is read back through getIconPackName rather than taken from
						// names, so it shows what was just stored.
						preference.setSummary(activity.settings.getIconPackName());
						activity.application.settingsChanged = true;
					}
				}).show();
		// The click is handled here; the choice arrives later in the dialog's onClick.
		return true;
	}
}
