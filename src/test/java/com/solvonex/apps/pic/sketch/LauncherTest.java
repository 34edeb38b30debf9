/*
 * Presses LauncherActivity's two buttons and answers the requests through Robolectric. A gallery
 * pick and a camera photo must each open PicResizeActivity with the photo's URI, and a camera
 * photo must also broadcast a media scan. A folder that cannot be made must give a toast and start
 * nothing, and cancelled answers must start nothing. The constructor registers MediaProvider under
 * the authority "media" before building the activity, so the provider is there for every test.
 */
package com.solvonex.apps.pic.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.solvonex.apps.pic.sketch.adapters.core.PicResizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * On Android 15 the device's media provider turns a file:// EXTRA_OUTPUT of an app that targets
	 * SDK 22 into its own URI; this stand-in of the device answers with the file's URI.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * These are the members ContentProvider requires; each answers with true, null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own launcher and its own
	 * queue of started intents.
	 */
	private final LauncherActivity launcher;

	public LauncherTest() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
	}

	/**
	 * Clicks the view, takes the request it started off the queue, and feeds back result and data
	 * as the answering activity would. Because the request is taken first, a later
	 * getNextStartedActivity sees only what onActivityResult started. The request is returned so
	 * the caller can check it.
	 */
	private Intent answer(int viewId, int result, Intent data) {
		launcher.findViewById(viewId).performClick();
		Intent request = shadowOf(launcher).getNextStartedActivity();
		shadowOf(launcher).receiveResult(request, result, data);
		return request;
	}

	/**
	 * Call this only after the result has been received, because it reads the next started intent.
	 */
	private void assertResizeOpens(Uri photo) {
		Intent resize = shadowOf(launcher).getNextStartedActivity();
		assertEquals(PicResizeActivity.class.getName(), resize.getComponent().getClassName());
		assertEquals(photo, resize.getData());
	}

	@Test
	public void galleryPickOpensResize() throws Exception {
		Screens.png(launcher, "launcher");
		// A real JPEG is written so the picked URI points at an existing file.
		Uri photo = Uri.fromFile(Screens.jpeg(new File(Environment.getExternalStorageDirectory(), "in.jpg"), Screens.edge(40, 30)));
		Intent pick = answer(R.id.btnGallery, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertResizeOpens(photo);
	}

	@Test
	public void cameraPhotoOpensResize() throws Exception {
		launcher.findViewById(R.id.btnCamera).performClick();
		Intent capture = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The output URI is taken from the capture intent, and the test writes a picture at its
		// path as a camera would.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(output.getPath());
		// The photo must be placed in "Photo Sketch" inside the public Pictures folder.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Sketch"), photo.getParentFile());
		Screens.jpeg(photo, Screens.edge(40, 30));

		// The camera answers with null data, so the activity has to find the photo through the
		// path it stored. The resize intent must carry the same URI as EXTRA_OUTPUT.
		shadowOf(launcher).receiveResult(capture, Activity.RESULT_OK, null);
		assertResizeOpens(output);
		// The first broadcast on the application must be the media scan for that same URI.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(output, scan.getData());
	}

	@Test
	public void cameraWithoutItsFolderSaysSoAndOpensNothing() throws Exception {
		// A broken link stands where the folder would go, so the folder can't be made.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Sketch");
		Files.createSymbolicLink(folder.toPath(), Paths.get("missing"));
		launcher.findViewById(R.id.btnCamera).performClick();
		// No activity may start, and the toast text is compared word for word.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals("No folder for the photo...Please Retry...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledPickOrCaptureOpensNothing() {
		// Both requests are answered with RESULT_CANCELED and null data. answer takes each request
		// off the queue, so a final null means onActivityResult started nothing.
		answer(R.id.btnGallery, Activity.RESULT_CANCELED, null);
		answer(R.id.btnCamera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
