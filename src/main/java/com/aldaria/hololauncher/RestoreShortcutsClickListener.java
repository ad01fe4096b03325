/*
 * Restores the desktop items from a serialized list of rows, each a map from column name to value.
 * Every current item is deleted first. Then each row is added again through an ItemInfo that
 * writes the row's saved columns.
 */
package com.aldaria.hololauncher;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Puts a backup of the item table back in place of the current items, keeping each row's id so
 * folder contents stay in their folders.
 */
class RestoreShortcutsClickListener extends RestoreSettingsClickListener {
	RestoreShortcutsClickListener(SettingsActivity activity) {
		super(activity);
	}

	@Override
	File getFolder() {
		// A shortcuts subfolder inside the settings backup folder.
		return new File(super.getFolder(), "shortcuts");
	}

	@Override
	@SuppressWarnings("unchecked")
	void restore(Object data) {
		// One reused item carries each id to deleteItem; only its id is set.
		ItemInfo old = new ItemInfo();
		try (Cursor cursor = LauncherModel.queryItems(activity)) {
			while (cursor.moveToNext()) {
				old.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				LauncherModel.deleteItem(activity, old);
			}
		}
		for (final Map<String, Object> row : (List<Map<String, Object>>) data) {
			ItemInfo item = new ItemInfo() {
				@Override
				void onAddToDatabase(ContentValues values) {
					for (Map.Entry<String, Object> column : row.entrySet()) {
						Object value = column.getValue();
						// Only Long, byte array and String values are handled; any other type
						// fails the String cast.
						if (value instanceof Long) {
							values.put(column.getKey(), (Long) value);
						} else if (value instanceof byte[]) {
							values.put(column.getKey(), (byte[]) value);
						} else {
							values.put(column.getKey(), (String) value);
						}
					}
				}
			};
			// container, screen, cellX and cellY are read as Number, so any boxed numeric type
			// works.
			LauncherModel.addItemToDatabase(activity, item, ((Number) row.get("container")).longValue(),
					((Number) row.get("screen")).intValue(), ((Number) row.get("cellX")).intValue(),
					((Number) row.get("cellY")).intValue());
		}
	}
}
