/*
 * Checks that ImageCache returns a stored bitmap as the same object from memory and treats keys
 * that differ only in punctuation or spaces as one entry. It also checks that after clearAll the
 * picture is still read back as a new bitmap with the first one's size and colour.
 */
package com.facebook.picphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	/**
	 * Bitmaps are 30 pixels high in one colour, and the width tells them apart: 40 for the red
	 * one, 20 for the blue one.
	 */
	private static Bitmap filled(int colour, int width) {
		Bitmap b = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	@Test
	public void memoryInFrontOfDisk() {
		ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
		Bitmap first = filled(Color.RED, 40);
		cache.addBitmapToCache("Photo-1.jpg", first);
		assertSame(first, cache.getBitmapFromCache("Photo-1.jpg"));
		// Keys that differ only in punctuation meet one entry; a taken key keeps its bitmap.
		assertTrue(cache.containsKey("Photo1jpg"));
		// This blue bitmap goes in under an equal key, and the next assert shows it does not
		// replace the red one.
		cache.addBitmapToCache("Photo 1 jpg", filled(Color.BLUE, 20));
		assertSame(first, cache.getBitmapFromCache("Photo...1jpg"));

		cache.clearAll();
		// assertNotSame proves this is a new decode rather than the object held in memory, and a
		// width of 40 shows it is the red bitmap.
		Bitmap fromDisk = cache.getBitmapFromCache("Photo_1.jpg");
		assertNotSame(first, fromDisk);
		assertEquals(40, fromDisk.getWidth());
		assertEquals(30, fromDisk.getHeight());
		// The colour check allows a margin because the pixels have been compressed and decoded.
		assertTrue(Color.red(fromDisk.getPixel(5, 5)) > 240 && Color.blue(fromDisk.getPixel(5, 5)) < 15);
		cache.close();
	}
}
