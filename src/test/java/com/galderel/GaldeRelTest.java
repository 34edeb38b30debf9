/*
 * Tests GaldeRel's effects on Screens.edge, a 60x40 picture with one sharp vertical edge between
 * the dark columns 0 to 29 and the light columns 30 to 59. applyGaldeRel called with 0, 0 blurs a
 * bitmap in place. applyGaldeRelWithGauss takes the original, its blur, an optional texture and an
 * effect number, and writes the sketch into the first bitmap. The tests check flat areas, the two
 * columns at the edge, that the outputs differ, and that an immutable bitmap is still changed.
 */
package com.galderel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.solvonex.apps.pic.sketch.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GaldeRelTest {

	private final GaldeRel library = new GaldeRel();
	/** 60x40, dark left of x = 30, light from there on. */
	private final Bitmap edge = Screens.edge(60, 40);

	/**
	 * The helper works on a copy because applyGaldeRel writes into the bitmap it is given, and
	 * edge has to stay unchanged for comparisons.
	 */
	private Bitmap blurred() {
		Bitmap blur = edge.copy(Bitmap.Config.ARGB_8888, true);
		library.applyGaldeRel(blur, null, 0, 0);
		return blur;
	}

	/**
	 * The last argument is 1 when a texture is passed and 0 when none is. Each call builds its own
	 * blur.
	 */
	private Bitmap pencil(int effect, Bitmap texture) {
		Bitmap sketch = edge.copy(Bitmap.Config.ARGB_8888, true);
		library.applyGaldeRelWithGauss(sketch, blurred(), texture, effect, texture == null ? 0 : 1);
		return sketch;
	}

	@Test
	public void blurSoftensTheEdgeAndKeepsFlatAreas() {
		Bitmap blur = blurred();
		// Columns 5 and 55 are 25 pixels from the edge, so these asserts hold only if the blur
		// does not reach that far.
		assertEquals(edge.getPixel(5, 20), blur.getPixel(5, 20));
		assertEquals(edge.getPixel(55, 20), blur.getPixel(55, 20));
		// The edge's red values are 40 at column 29 and 230 at column 30. Blurring must pull each
		// one more than 30 toward the other.
		assertTrue(Color.red(blur.getPixel(29, 20)) > Color.red(edge.getPixel(29, 20)) + 30);
		assertTrue(Color.red(blur.getPixel(30, 20)) < Color.red(edge.getPixel(30, 20)) - 30);
	}

	@Test
	public void pencilSketchIsLightPaperWithADarkLineAlongTheEdge() {
		// Columns 3, 15, 45 and 57 lie in flat areas of both shades and must turn near white.
		// Column 29, next to the edge, must drop below 150.
		Bitmap sketch = pencil(1, null);
		for (int x : new int[] { 3, 15, 45, 57 })
			assertTrue(x + "", Color.red(sketch.getPixel(x, 20)) > 240);
		assertTrue(Color.red(sketch.getPixel(29, 20)) < 150);
	}

	@Test
	public void effectsAndTexturesGiveTheirOwnResults() {
		Bitmap texture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		texture.eraseColor(Color.rgb(200, 180, 120));
		// sameAs compares pixels, so adding a texture, choosing effect 3 or choosing effect 20
		// must each change some pixel compared with effect 1 without a texture.
		assertFalse(pencil(1, null).sameAs(pencil(1, texture)));
		assertFalse(pencil(1, null).sameAs(pencil(3, null)));
		assertFalse(pencil(1, null).sameAs(pencil(20, null)));
		Bitmap strokes = edge.copy(Bitmap.Config.ARGB_8888, true), ink = edge.copy(Bitmap.Config.ARGB_8888, true);
		// Third arguments 2 and 22 must both change the picture and give results that differ from
		// each other.
		library.applyGaldeRel(strokes, null, 2, 0);
		library.applyGaldeRel(ink, null, 22, 0);
		assertFalse(strokes.sameAs(edge));
		assertFalse(strokes.sameAs(ink));
	}

	@Test
	public void anImmutableDecodedBitmapIsWritten() {
		// Decoding from PNG bytes gives an immutable bitmap, and applyGaldeRel must still blur it
		// in place.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		edge.compress(Bitmap.CompressFormat.PNG, 100, png);
		Bitmap decoded = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
		assertFalse(decoded.isMutable());
		library.applyGaldeRel(decoded, null, 0, 0);
		assertTrue(Color.red(decoded.getPixel(29, 20)) > Color.red(edge.getPixel(29, 20)) + 30);
	}
}
