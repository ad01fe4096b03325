/*
 * Handles a button of the dialog by cancelling the dialog it came from, whichever button was
 * pressed.
 */
package com.aldaria.hololauncher;

import android.content.DialogInterface;

/**
 * Cancel of the settings dashboard's upgrade prompt: closes the prompt.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final Settings settings;

	CancelDialogListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
