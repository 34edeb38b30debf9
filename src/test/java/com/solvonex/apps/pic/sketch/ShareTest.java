/*
 * Tests two ways of sharing a saved picture. Share is opened with a file path extra, shows the
 * picture, and sends it to Instagram or through a chooser, while its gmail button starts nothing.
 * ExampleActivity picks a picture from its menu, shows it, shows it again in a new instance, and
 * shares it; without a picture it only toasts. sent() checks every outgoing send intent in the
 * same way.
 */
package com.solvonex.apps.pic.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.sharing.example.ExampleActivity;
import com.solvonex.apps.pic.sketch.adapters.core.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Both sharing tests write a JPEG at this path before using it.
	 */
	private final File saved = new File(Environment.getExternalStorageDirectory(), "Photo Sketch/magic_effects0.jpg");

	private static Intent sent(Activity from, String packageName) {
		Intent send = shadowOf(from).getNextStartedActivity();
		if (packageName == null) {
			assertEquals(Intent.ACTION_CHOOSER, send.getAction());
			send = send.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(packageName, send.getPackage());
		return send;
	}

	@Test
	public void savedPictureGoesToInstagramOrAnyApp() throws Exception {
		Screens.jpeg(saved, Screens.edge(80, 60));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Share.class)
				.putExtra(Share.BUNDLE_FILE_PATH_KEY, saved.getAbsolutePath());
		Share share = Robolectric.buildActivity(Share.class, open).setup().get();
		Screens.png(share, "share");
		assertNotNull(((ImageView) share.findViewById(R.id.final_img)).getDrawable());

		share.findViewById(R.id.instagram).performClick();
		// Only the URI's path is compared with the saved file's path, not the whole Uri.
		assertEquals(saved.getPath(), ((Uri) sent(share, "com.instagram.android").getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		share.findViewById(R.id.other).performClick();
		assertEquals(saved.getPath(), ((Uri) sent(share, null).getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The gmail button must start no activity.
		share.findViewById(R.id.gmail).performClick();
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	/**
	 * The activity fills a RoboMenu so items can be found by id. These tests use item 1 to pick, 2
	 * for Instagram and 4 for any app, and item 3 with no picture must toast.
	 */
	private static Menu menu(Activity demo) {
		Menu menu = new RoboMenu(demo);
		demo.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * The activity shows its picture in the first child of the content view.
	 */
	private static ImageView shown(Activity demo) {
		return (ImageView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void demoLoadsAPictureKeepsItAndSharesIt() throws Exception {
		Uri picture = Uri.fromFile(Screens.jpeg(saved, Screens.edge(80, 60)));
		ExampleActivity demo = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		demo.onOptionsItemSelected(menu(demo).findItem(1));
		Intent pick = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick is answered as if the gallery returned this picture.
		shadowOf(demo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertNotNull(shown(demo).getDrawable());

		// A restart shows the kept picture again.
		demo = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		Screens.png(demo, "example");
		assertNotNull(shown(demo).getDrawable());
		Menu menu = menu(demo);
		demo.onOptionsItemSelected(menu.findItem(2));
		// Here the whole Uri must equal the picked one, unlike Share, where only the path is
		// compared.
		assertEquals(picture, sent(demo, "com.instagram.android").getParcelableExtra(Intent.EXTRA_STREAM));
		demo.onOptionsItemSelected(menu.findItem(4));
		assertEquals(picture, sent(demo, null).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void demoWithoutAPictureAsksForOne() {
		ExampleActivity demo = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		demo.onOptionsItemSelected(menu(demo).findItem(3));
		// With no picture, item 3 must start nothing and show exactly this toast.
		assertNull(shadowOf(demo).getNextStartedActivity());
		assertEquals("Please load images first, use menu button!", ShadowToast.getTextOfLatestToast());
	}
}
