/*
 * Lists the backup files of a folder and, when one is picked, reads one serialized object from it
 * and hands it to restore. Subclasses change only getFolder and restore. The listing, the error
 * toast, the settingsChanged flag and the screen restart are shared. A failed read or restore
 * shows a toast and leaves the screen as it is.
 */
package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Lists the backups (newest first) and puts the chosen one back in place of the current values;
 * the launcher then reloads its settings and this screen starts again to show them.
 */
class RestoreSettingsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	RestoreSettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/** The folder BackupSettingsClickListener writes. */
	File getFolder() {
		return new File(activity.getFilesDir(), "backup");
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		final File folder = getFolder();
		// list returns null when the folder is missing or can't be read; the next check treats
		// that like an empty folder.
		String[] names = folder.list((dir, name) -> name.endsWith(".bak"));
		if (names == null || names.length == 0) {
			Toast.makeText(activity, R.string.no_backups, Toast.LENGTH_SHORT).show();
			return true;
		}
		// Descending string order, e.g. b.bak is listed before a.bak.
		Arrays.sort(names, Collections.reverseOrder());
		new AlertDialog.Builder(activity).setTitle(preference.getTitle())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// try-with-resources closes the stream whether or not the read succeeds.
						try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder, names[which])))) {
							restore(in.readObject());
						} catch (Exception e) {
							Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_SHORT).show();
							return;
						}
						activity.application.settingsChanged = true;
						Toast.makeText(activity, activity.getString(R.string.restore_done, names[which]), Toast.LENGTH_SHORT).show();
						activity.finish();
						activity.startActivity(activity.getIntent());
					}
				}).show();
		return true;
	}

	/** Replaces every preference with the backup's. */
	@SuppressWarnings("unchecked")
	void restore(Object data) {
		// clear on the editor drops every key that the backup lacks; SharedPreferences applies the
		// clear before the puts when the edit is committed.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit().clear();
		// The backup must be a Map from key to value, or a ClassCastException reaches the caller's
		// toast. Nothing is stored before the commit, so a bad backup changes no value.
		for (Map.Entry<String, ?> entry : ((Map<String, ?>) data).entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Set) {
				editor.putStringSet(key, (Set<String>) value);
			} else {
				editor.putString(key, (String) value);
			}
		}
		// Raised only around the commit, as in the reset.
		activity.ignoreChanges = true;
		editor.commit();
		activity.ignoreChanges = false;
	}
}
