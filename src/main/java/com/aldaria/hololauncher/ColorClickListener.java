/*
 * Builds a ColorPickerDialog for the clicked preference, using its key as the storage key and its
 * title as the dialog title; the default colour is resolved from a colour resource id.
 */
package com.aldaria.hololauncher;

import android.preference.Preference;

/**
 * Opens the colour picker for the clicked preference's key; the subclasses name the default.
 */
class ColorClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	private final int defaultColorId;

	ColorClickListener(SettingsActivity activity, int defaultColorId) {
		this.activity = activity;
		this.defaultColorId = defaultColorId;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new ColorPickerDialog(activity, preference.getKey(), preference.getTitle(),
				activity.getResources().getColor(defaultColorId)).show();
		// Returning true marks the click as handled.
		return true;
	}
}
