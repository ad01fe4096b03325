package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.aldaria.hololauncher.R;

/**
 * Stand-in for the free version's app promotion screen: a plain screen that says so.
 */
public class ShuffleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.shuffle_message);
		setContentView(text);
	}
}
