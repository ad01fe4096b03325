/*
 * Checks both buttons of the FreePlus screen. OK records PLUS_REQUESTED as true, starts
 * AppWallActivity and finishes the screen. Cancel only finishes it.
 */
package com.aldaria.hololauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.launcher3.AppWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FreePlusTest {
	@Test
	public void okStoresTheRequestAndOpensTheOfferWall() {
		FreePlus screen = Robolectric.buildActivity(FreePlus.class).setup().get();
		screen.findViewById(R.id.ok).performClick();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean(SettingsPrefs.PLUS_REQUESTED, false));
		Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(AppWallActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelClosesAndStoresNothing() {
		FreePlus screen = Robolectric.buildActivity(FreePlus.class).setup().get();
		screen.findViewById(R.id.cancel).performClick();

		// contains is checked, not the value, so cancel must not write the key at all, not even as
		// false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).contains(SettingsPrefs.PLUS_REQUESTED));
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}
}
