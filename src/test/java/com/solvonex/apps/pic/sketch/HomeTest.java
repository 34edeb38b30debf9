/*
 * Presses MainActivity's three buttons in order and checks the intent each one starts. Start opens
 * LauncherActivity and the gallery button opens GallerySwitcherActivity. The share icon opens a
 * chooser around a plain-text send whose text begins with the app name line and holds the app's
 * Play Store link.
 */
package com.solvonex.apps.pic.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void startGalleryAndShareButtons() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.png(home, "home");

		home.findViewById(R.id.btnStart).performClick();
		// getNextStartedActivity takes the intent off the queue, so each check has to follow its
		// own click.
		assertEquals(LauncherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btnappgalleryView).performClick();
		assertEquals(GallerySwitcherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.btnShareIcon).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT, which has to be unwrapped
		// before its action, type and text are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text itself is the failure message, so a failing run shows what was sent.
		assertTrue(text, text.startsWith("Photo Sketch\n"));
		assertTrue(text, text.contains("play.google.com/store/apps/details?id=com.solvonex.apps.pic.sketch"));
	}
}
