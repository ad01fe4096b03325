package com.aldaria.hololauncher;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The upgrade offer the launcher opens (Launcher.showUpgradeDialog): Upgrade opens the app's store
 * page, where Plus is sold.
 */
public class UpgradeDialog extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_offer);
		((TextView) findViewById(R.id.upgrade_message)).setText(AppConfig.buildUpgradeMessage(this));
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		RateClickListener.openLink(this, RateClickListener.STORE_PAGE + getPackageName());
		finish();
	}
}
