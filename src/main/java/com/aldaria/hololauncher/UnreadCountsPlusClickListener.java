package com.aldaria.hololauncher;

/**
 * Unread counts are a Plus feature: the entry shows the upgrade dialog.
 */
class UnreadCountsPlusClickListener extends UpgradeToPlusClickListener {
	UnreadCountsPlusClickListener(SettingsActivity activity) {
		super(activity);
	}
}
