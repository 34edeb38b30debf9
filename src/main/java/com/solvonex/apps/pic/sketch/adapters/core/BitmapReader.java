package com.solvonex.apps.pic.sketch.adapters.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files subsampled for the size they are shown at.
 */
public class BitmapReader {

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		// The bounds-only pass reads the size without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = PicResizeActivity.calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
