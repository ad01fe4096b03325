/*
 * Uses the settings backup flow unchanged but writes into a shortcuts subfolder and saves the rows
 * of LauncherModel.queryItems instead of the preferences.
 */
package com.aldaria.hololauncher;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Backs up the item table (desktop, dock and folder items): one column -> value map per row.
 */
class BackupShortcutsClickListener extends BackupSettingsClickListener {
	BackupShortcutsClickListener(SettingsActivity activity) {
		super(activity);
	}

	@Override
	File getFolder() {
		return new File(super.getFolder(), "shortcuts");
	}

	@Override
	Object collect() {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// try-with-resources closes the cursor even when reading a row throws.
		try (Cursor cursor = LauncherModel.queryItems(activity)) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Each value keeps its column type: integers as Long, blobs as byte arrays,
					// floats and text as strings; null columns are left out of the row's map.
					int type = cursor.getType(i);
					if (type == Cursor.FIELD_TYPE_INTEGER) {
						row.put(cursor.getColumnName(i), cursor.getLong(i));
					} else if (type == Cursor.FIELD_TYPE_BLOB) {
						row.put(cursor.getColumnName(i), cursor.getBlob(i));
					} else if (type != Cursor.FIELD_TYPE_NULL) {
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				rows.add(row);
			}
		}
		return rows;
	}
}
