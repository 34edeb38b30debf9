package com.solvonex.apps.pic.sketch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: launches the manifest's launcher activity under Robolectric, through the
 * real ApplicationContext, and saves its screen as target/screens/start.png. Run it with
 * mvn test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ApplicationContext);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		Screens.png(screen, "start");
		System.out.println("Started " + launcher.getName() + "; its screen is in target/screens/start.png");
	}
}
