/*
 * Handles the positive button of the remove-tab question for the row given at construction.
 */
package com.aldaria.hololauncher;

import android.content.DialogInterface;

/**
 * Yes of the remove-tab question: removes the tab from the store and the list.
 */
public class RemoveTabConfirmListener implements DialogInterface.OnClickListener {
	private final EditTabsActivity activity;
	private final int position;

	public RemoveTabConfirmListener(EditTabsActivity activity, int position) {
		this.activity = activity;
		// Captured when the dialog is built and used as the list index of the removal.
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.adapter.removeTab(position);
		// Runs only after the list and the store have dropped the tab and the new order is
		// written.
		activity.requestReload();
	}
}
