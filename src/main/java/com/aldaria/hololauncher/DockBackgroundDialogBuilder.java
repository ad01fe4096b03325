/*
 * A two-item list dialog whose choice starts an activity for a result: item 0 asks, through a
 * chooser, for any app that provides image content, and any other item asks the camera. Each
 * source has its own request code, so SettingsActivity can tell where a result came from. A source
 * with no handler gives a toast instead of an exception.
 */
package com.aldaria.hololauncher;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Where the dock's background image comes from: the gallery (PICK_DOCK_BACKGROUND_IMAGE) or the
 * camera (CAPTURE_DOCK_BACKGROUND); SettingsActivity.onActivityResult saves it.
 */
class DockBackgroundDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
	private final SettingsActivity activity;

	DockBackgroundDialogBuilder(SettingsActivity activity) {
		super(activity);
		this.activity = activity;
		setTitle(R.string.select_icon);
		setItems(new CharSequence[] { activity.getString(R.string.dock_background_gallery),
				activity.getString(R.string.dock_background_camera) }, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// Index 0 is the gallery entry, matching the order of the items set in the
			// constructor.
			if (which == 0) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.select_icon)),
						SettingsActivity.PICK_DOCK_BACKGROUND_IMAGE);
			} else {
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
						SettingsActivity.CAPTURE_DOCK_BACKGROUND);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}
}
