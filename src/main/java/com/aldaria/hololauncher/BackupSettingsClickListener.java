/*
 * On a click, takes the data from collect on the main thread, then writes it with Java
 * serialization on a background thread and posts the outcome back through the activity's handler
 * to hide the progress dialog and show a toast. Subclasses change what is saved and where by
 * overriding getFolder and collect.
 */
package com.aldaria.hololauncher;

import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Writes every preference (a serialized key -> value map) to a file named getBackupFileName() in
 * the app's backup folder, showing the progress dialog meanwhile, then says where in a toast.
 */
class BackupSettingsClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	BackupSettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	/** The backup folder, under the app's files. */
	File getFolder() {
		return new File(activity.getFilesDir(), "backup");
	}

	/** What is backed up. */
	Object collect() {
		// A copy of the map, so a preference edited while the thread writes does not change what
		// is saved.
		return new HashMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(activity).getAll());
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showProgress();
		// Collected before the thread starts, so the snapshot is taken on the main thread at click
		// time.
		final Object data = collect();
		final File file = new File(getFolder(), SettingsActivity.getBackupFileName());
		new Thread() {
			@Override
			public void run() {
				boolean written = false;
				// Creates the backup folder, and for subclasses its subfolder, before the file is
				// opened.
				file.getParentFile().mkdirs();
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
					out.writeObject(data);
					written = true;
				} catch (Exception e) {
				}
				// The message is chosen from written, which stays false if any step of the write
				// threw.
				final String message = written ? activity.getString(R.string.backup_done, file.getName())
						: activity.getString(R.string.backup_failed);
				// The dialog and the toast are UI calls, so they are posted back to the main
				// thread.
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.hideProgress();
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
		return true;
	}
}
