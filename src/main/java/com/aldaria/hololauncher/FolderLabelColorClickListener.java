/*
 * Reuses ColorClickListener, passing it the default label color resource.
 */
package com.aldaria.hololauncher;

class FolderLabelColorClickListener extends ColorClickListener {
	FolderLabelColorClickListener(SettingsActivity activity) {
		super(activity, R.color.default_label_color);
	}
}
