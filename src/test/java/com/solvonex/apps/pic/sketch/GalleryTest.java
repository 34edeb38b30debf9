/*
 * Runs GallerySwitcherActivity over a "Photo Sketch" folder on external storage. Two saved JPEGs
 * and a text file must give exactly two gallery items, with the switcher showing the first item's
 * colour, and tapping the second item must show the other colour. With no folder, the gallery gets
 * no adapter at all.
 */
package com.solvonex.apps.pic.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Whether the switcher holds a picture of this colour. (Robolectric's ViewAnimator keeps its
	 * own displayed index, so the shown child is not looked up by index.)
	 */
	private static boolean holds(GallerySwitcherActivity screen, int colour) {
		// Every child of the switcher is checked, and each is sampled at (30, 20), the middle of a
		// 60x40 picture.
		ImageSwitcher switcher = screen.findViewById(R.id.switcher);
		for (int i = 0; i < switcher.getChildCount(); i++) {
			BitmapDrawable d = (BitmapDrawable) ((ImageView) switcher.getChildAt(i)).getDrawable();
			// A child with no drawable yet is skipped rather than cast.
			if (d == null) continue;
			int shown = d.getBitmap().getPixel(30, 20);
			// JPEG shifts colours slightly, so a summed red and blue difference under 16 counts as
			// a match.
			if (Math.abs(Color.red(shown) - Color.red(colour)) + Math.abs(Color.blue(shown) - Color.blue(colour)) < 16) return true;
		}
		return false;
	}

	@Test
	public void savedPicturesAreThumbnailedAndShown() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Photo Sketch");
		int[] colours = { Color.RED, Color.BLUE };
		for (int i = 0; i < 2; i++) {
			Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			picture.eraseColor(colours[i]);
			// The upper-case ".JPG" extension must still be listed.
			Screens.jpeg(new File(folder, "magic_effects" + i + ".JPG"), picture);
		}
		// A file that is not a picture sits in the same folder; the count of two shows it is left
		// out.
		try (FileWriter notes = new FileWriter(new File(folder, "notes.txt"))) {
			notes.write("not a picture");
		}

		GallerySwitcherActivity screen = Robolectric.buildActivity(GallerySwitcherActivity.class).setup().get();
		Screens.png(screen, "gallery");
		Gallery gallery = screen.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		// The test does not fix the listing order, so it reads which file is at position 0 and
		// matches the colours to that.
		int first = ((String) gallery.getItemAtPosition(0)).endsWith("0.JPG") ? 0 : 1;
		assertTrue(holds(screen, colours[first]));
		assertFalse(holds(screen, colours[1 - first]));
		// Before this tap the other colour was absent. Clicking position 1 with id 1 must load it
		// into the switcher.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		assertTrue(holds(screen, colours[1 - first]));
	}

	@Test
	public void noFolderGivesAnEmptyGallery() {
		GallerySwitcherActivity screen = Robolectric.buildActivity(GallerySwitcherActivity.class).setup().get();
		// A missing folder gives a null adapter, not an empty one.
		assertNull(((Gallery) screen.findViewById(R.id.gallery)).getAdapter());
	}
}
