/*
 * Handles the negative button of the remove-tab question by dismissing the dialog; nothing is
 * stored or changed.
 */
package com.aldaria.hololauncher;

import android.content.DialogInterface;

/**
 * No of the remove-tab question: closes it and keeps the tab.
 */
public class RemoveTabCancelListener implements DialogInterface.OnClickListener {
	public RemoveTabCancelListener(EditTabsActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
