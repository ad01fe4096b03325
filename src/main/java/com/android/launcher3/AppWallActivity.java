package com.android.launcher3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.aldaria.hololauncher.R;

/**
 * Stand-in for the ad offer wall: a plain screen that says so. No ad service is reached.
 */
public class AppWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(R.string.app_wall_message);
		setContentView(message);
	}
}
