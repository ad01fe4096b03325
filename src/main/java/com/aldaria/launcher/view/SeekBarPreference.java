/*
 * Integer preference edited in a dialog that holds a value label and a SeekBar. The range comes
 * from XML attributes: max from android:max (default 100), min from android:text, and the default
 * from the resource named by android:defaultValue. The bar's progress runs from 0 to max - min and
 * is offset by min throughout, so min 10 and max 50 give a 40-step bar on which progress 15 means
 * 25. currentValue follows the bar, and the value is persisted only on a positive close.
 */
package com.aldaria.launcher.view;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView valueText;

    private Context context;

    private String dialogMessage = "";

    private int defaultValue = 0;
    private int maxValue = 0;
    private int minValue = 0;
    private int currentValue = 0;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Appended after the number in the value label.
        dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
        dialogMessage = (dialogMessage == null) ? "" : dialogMessage;

        // android:defaultValue must reference a string resource whose text parses as an integer.
        defaultValue = Integer.valueOf(context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "defaultValue", 0)));

        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);

        // The minimum is read from android:text; a missing or non-numeric value leaves it at 0.
        String minVal = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (minVal != null) {
            try {
                minValue = Integer.valueOf(minVal);
            } catch (Exception ex) {
            }
        }

        currentValue = defaultValue;
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(15, 6, 15, 6);

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextSize(20);
        valueText.setPadding(0, 0, 0, 6);
        layout.addView(valueText, params);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, params);

        // The bar counts from zero, so its length is the width of the range.
        seekBar.setMax(maxValue - minValue);

        // The persisted value, if any, is reread each time the dialog view is built.
        if (shouldPersist()) {
            currentValue = getPersistedInt(defaultValue);
        }

        seekBar.setProgress(currentValue - minValue);
        // Fills the label directly, since setProgress does not notify the listener when the
        // progress is unchanged.
        onProgressChanged(seekBar, currentValue - minValue, false);

        return layout;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        // Resets the bar's range and position to currentValue each time the dialog is bound.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);

        if (restore) {
            currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : this.defaultValue;
        } else {
            // Without restore, the supplied default must be an Integer.
            currentValue = (Integer) defaultValue;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Converts progress back to the real value; for example, progress 15 with min 10 saves
            // 25.
            int value = seekBar.getProgress() + minValue;

            // The value is persisted only when the listener accepts it.
            if (callChangeListener(value) && shouldPersist()) {
                persistInt(value);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String value = String.valueOf(progress + minValue);
        valueText.setText(value + dialogMessage);
        // Keeps currentValue in step with the bar, so onBindDialogView restores the last position.
        currentValue = progress + minValue;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }
}
