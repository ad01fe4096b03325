/*
 * Edits a rows-by-columns grid size in a dialog with two seek bars. Bounds come from XML:
 * android:defaultValue names a "rows x columns" string resource, android:max a string holding the
 * upper bound, and android:text, if it parses, the lower bound. Seek bars work in offsets from
 * minValue. On OK the two numbers are stored as ints under key_rows and key_columns, and the "rows
 * x columns" string under the key itself.
 */
package com.aldaria.hololauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class GridPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	private int rows = 0;
	private int columns = 0;

	private int maxValue = 0;
	private int minValue = 0;

	private String defaultValue;

	private TextView rowsText;
	private TextView columnsText;

	private SeekBar rowsSeekBar;
	private SeekBar columnsSeekBar;

	public GridPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Parsed at once so rows and columns hold the default before any persisted value is
		// loaded.
		defaultValue = context.getString(attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "defaultValue",
				0));
		parseDefaultValue();

		maxValue = Integer.valueOf(context.getString(attrs
				.getAttributeResourceValue(
						"http://schemas.android.com/apk/res/android", "max",
						100)));
		// Any failure here, including a missing attribute, leaves minValue at 0.
		try{
		minValue = Integer.valueOf(context.getString(attrs
				.getAttributeResourceValue(
						"http://schemas.android.com/apk/res/android", "text",
						0)));
		} catch(Exception e) {
			
		}
		setDialogLayoutResource(R.layout.gridpicker_preference);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		rowsText = (TextView) view.findViewById(R.id.desc_rows);
		columnsText = (TextView) view.findViewById(R.id.desc_columns);

		rowsSeekBar = (SeekBar) view.findViewById(R.id.seekbar_rows);
		columnsSeekBar = (SeekBar) view.findViewById(R.id.seekbar_columns);

		rowsSeekBar.setOnSeekBarChangeListener(this);
		// Range is 0 to max - min: with min 3 and max 10 the bars run 0 to 7, and progress 2 means
		// 5.
		rowsSeekBar.setMax(maxValue - minValue);
		columnsSeekBar.setOnSeekBarChangeListener(this);
		columnsSeekBar.setMax(maxValue - minValue);

		rowsSeekBar.setProgress(rows - minValue);
		// Called directly so the labels are filled even when setProgress leaves the progress
		// unchanged and fires no callback.
		onProgressChanged(rowsSeekBar, rows - minValue, true);
		columnsSeekBar.setProgress(columns - minValue);
		onProgressChanged(columnsSeekBar, columns - minValue, true);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		super.onSetInitialValue(restorePersistedValue, defaultValue);
		if (restorePersistedValue) {
			if (!shouldPersist()) {
				return;
			}
			// When restoring, each count falls back to minValue if its key is absent; the passed
			// default object is never used, and the XML default string is re-parsed instead.
			rows = getSharedPreferences().getInt(getKey() + "_rows", minValue);
			columns = getSharedPreferences().getInt(getKey() + "_columns",
					minValue);
		} else {
			parseDefaultValue();
		}
	}

	private void parseDefaultValue() {
		// Example: "5 x 4" splits on "x" into "5 " and " 4", which trim to 5 and 4.
		String[] splitDefault = defaultValue.split("x");
		rows = Integer.valueOf(splitDefault[0].trim());
		columns = Integer.valueOf(splitDefault[1].trim());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// Offsets are converted back, so progress 2 with min 3 gives 5, and the string is
			// built in the same "5 x 4" form that parseDefaultValue reads.
			rows = rowsSeekBar.getProgress() + minValue;
			columns = columnsSeekBar.getProgress() + minValue;
			String val = new StringBuilder(String.valueOf(rows)).append(" x ")
					.append(columns).toString();
			if (shouldPersist() && callChangeListener(val)) {
				SharedPreferences.Editor ed = getEditor();
				ed.putInt(getKey() + "_rows", rows);
				ed.putInt(getKey() + "_columns", columns);
				ed.commit();
				persistString(val);
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Any seek bar other than the rows bar updates the columns label.
		if (rowsSeekBar == seekBar) {
			rowsText.setText(getContext().getString(R.string.grid_rows) + " "
					+ (progress + minValue));
		} else {
			columnsText.setText(getContext().getString(R.string.grid_columns)
					+ " " + (progress + minValue));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
