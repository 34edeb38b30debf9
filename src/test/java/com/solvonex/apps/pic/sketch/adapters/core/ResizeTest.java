/*
 * Checks PicResizeActivity, the step before the editor. It receives a 640x480 JPEG with a chosen
 * EXIF orientation as intent data, scales it to the screen and, on Done, caches the plain picture
 * and a blurred copy before opening MainActivity. Other tests call the static sample-size helpers
 * and the MyView pan and zoom handlers directly. They set the activity's static screenWidth and
 * padding first, and those values, 320 and 8, appear in the expected limits.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.ScaleGestureDetector;

import com.solvonex.apps.pic.sketch.R;
import com.solvonex.apps.pic.sketch.Screens;
import com.valtebex.importanttasks.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResizeTest {

	private PicResizeActivity open(int exifOrientation) throws Exception {
		File photo = Screens.jpeg(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), Screens.edge(640, 480));
		ExifInterface exif = new ExifInterface(photo.getPath());
		// The orientation is written into the file after it is made, so any rotation must come
		// from the EXIF data the activity reads.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
		exif.saveAttributes();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicResizeActivity.class).setData(Uri.fromFile(photo));
		return Robolectric.buildActivity(PicResizeActivity.class, intent).setup().get();
	}

	@Test
	public void photoIsShownAndDoneCachesItAndItsBlur() throws Exception {
		Screens.cacheFolder();
		PicResizeActivity resize = open(ExifInterface.ORIENTATION_NORMAL);
		Screens.png(resize, "resize");
		// 640x480 against a 320 px screen is sampled by 2.
		assertEquals(320, resize.rv.bmp.getWidth());
		assertEquals(240, resize.rv.bmp.getHeight());

		resize.findViewById(R.id.done_).performClick();
		Bitmap plain = new CacheManager().fetchFileFromCache(CacheManager.ORIGNALPICTURE);
		Bitmap blurred = new CacheManager().fetchFileFromCache(CacheManager.GAUSSBLURIMAGE);
		assertEquals(320, plain.getWidth());
		assertEquals(plain.getHeight(), blurred.getHeight());
		// The photo's one dark-to-light edge is blurred: its steepest step shrinks.
		int step = steepestStep(plain), softened = steepestStep(blurred);
		// step > 100 proves the plain picture has a sharp edge; with a step of 200, step / 3 is
		// 66, so the blurred step may be at most 65.
		assertTrue(step + " " + softened, step > 100 && softened < step / 3);
		assertEquals(MainActivity.class.getName(), shadowOf(resize).getNextStartedActivity().getComponent().getClassName());
		assertTrue(resize.isFinishing());
	}

	/**
	 * Compares only red, along the middle row only, and returns the largest jump between
	 * neighbouring pixels.
	 */
	private static int steepestStep(Bitmap b) {
		int steepest = 0, y = b.getHeight() / 2;
		for (int x = 1; x < b.getWidth(); x++)
			steepest = Math.max(steepest, Math.abs(Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x - 1, y))));
		return steepest;
	}

	@Test
	public void exifRotationTurnsThePhotoAndCancelCloses() throws Exception {
		PicResizeActivity resize = open(ExifInterface.ORIENTATION_ROTATE_90);
		// Rotating by 90 swaps the sides: the sampled 320x240 picture is shown 240 wide and 320
		// high.
		assertEquals(240, resize.rv.bmp.getWidth());
		assertEquals(320, resize.rv.bmp.getHeight());
		resize.findViewById(R.id.cancel).performClick();
		assertTrue(resize.isFinishing());
	}

	@Test
	public void sampleSizeFollowsTheShorterSide() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Rows are width, height and expected sample size; 4000x3000 and 3000x4000 must match, and
		// sizes already at or under 1080 on the shorter side stay at 1.
		int[][] cases = { { 4000, 3000, 3 }, { 3000, 4000, 3 }, { 200, 100, 1 }, { 1500, 900, 1 } };
		for (int[] c : cases) {
			o.outWidth = c[0];
			o.outHeight = c[1];
			assertEquals(c[2], PicResizeActivity.calculateSize(o, 1080, 1080));
			// Both helpers must give the same result for every case.
			assertEquals(c[2], PicResizeActivity.calculateInSampleSize(o, 1080, 1080));
		}
	}

	@Test
	public void panStaysInLimitsAndZoomIsClamped() {
		PicResizeActivity.screenWidth = 320;
		PicResizeActivity.padding = 8;
		MyView view = new MyView(RuntimeEnvironment.getApplication());
		view.bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		view.setImageBitmap();
		// Both sides reach 320 at the smallest zoom, 480/320 * 2/3.
		assertEquals(320f / 480, view.min_zoom, 1e-4);
		assertEquals(2 * view.min_zoom, view.max_zoom, 1e-4);

		// Both MotionEvents are null, so onScroll must work from the distances alone; at a scale
		// of 2/3 the clamp is 480 - 640 + 8 = -152.
		view.onScroll(null, null, 5000, 5000);
		assertEquals(320 / view.scaleFactor - 640 + 8, view.curX, 1e-3);
		assertEquals(320 / view.scaleFactor - 480 + 8, view.curY, 1e-3);
		// Scrolling the other way stops at minus the padding.
		view.onScroll(null, null, -5000, -5000);
		assertEquals(-8, view.curX, 1e-3);
		assertEquals(-8, view.curY, 1e-3);

		// A factor of 100 overshoots and must clamp to max_zoom; 0.001 must clamp to min_zoom.
		view.onScale(pinch(100f, view));
		assertEquals(view.max_zoom, view.scaleFactor, 1e-4);
		view.onScale(pinch(0.001f, view));
		assertEquals(view.min_zoom, view.scaleFactor, 1e-4);
	}

	/**
	 * Only getScaleFactor is overridden, so onScale gets a fixed factor without real touch events.
	 */
	private static ScaleGestureDetector pinch(final float factor, MyView view) {
		return new ScaleGestureDetector(RuntimeEnvironment.getApplication(), view) {
			@Override
			public float getScaleFactor() {
				return factor;
			}
		};
	}
}
