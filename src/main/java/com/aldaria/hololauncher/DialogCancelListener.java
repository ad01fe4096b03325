/*
 * Button handler that closes its dialog by cancelling it, which also fires any cancel listener set
 * on that dialog.
 */
package com.aldaria.hololauncher;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final SubSettings subSettings;

	DialogCancelListener(SubSettings subSettings) {
		this.subSettings = subSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
