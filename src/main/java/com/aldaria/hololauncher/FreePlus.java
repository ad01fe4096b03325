package com.aldaria.hololauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.launcher3.AppWallActivity;

public class FreePlus extends Activity implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_plus);

		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Views are matched by identity. A click from any other view does nothing.
	 */
	public void onClick(View v) {
		if (v.equals(cancelButton))
			finish();
		else if (v.equals(okButton)) {
			// The flag is saved before the launch, so it stays set even when the activity cannot
			// be started. The screen closes either way.
			new SettingsPrefs(this).setPlusRequested(true);

			try {
				Intent intent = new Intent();
				intent.setClass(this, AppWallActivity.class);
				startActivity(intent);
			} catch (Exception e) {
			}
			finish();
		}
	}
}
