/*
 * Checks that UpgradeDialog shows the same message AppConfig.buildUpgradeMessage builds, and that
 * OK opens the launcher's store page and finishes the dialog.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {
	@Test
	public void showsTheOfferAndUpgradeOpensTheStorePage() {
		UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class).setup().get();
		assertEquals(AppConfig.buildUpgradeMessage(dialog), ((TextView) dialog.findViewById(R.id.upgrade_message)).getText().toString());

		dialog.findViewById(R.id.ok).performClick();
		// getNextStartedActivity holds the intent that the OK button started.
		assertEquals(SettingsTest.STORE_PAGE + "com.aldaria.hololauncher", Shadows.shadowOf(dialog).getNextStartedActivity().getDataString());
		assertTrue(dialog.isFinishing());
	}
}
