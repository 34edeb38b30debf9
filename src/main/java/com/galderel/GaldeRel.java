package com.galderel;

import android.graphics.Bitmap;

/**
 * Invokes methods implemented in native library.
 */
public class GaldeRel {

	/**
	 * load the "sketchndklibrary" native library.
	 */
	static {
		// Runs once when the class is first used; if the library cannot load, the class fails to
		// initialize and no native method is reachable.
		System.loadLibrary("sketchndklibrary");
	}
	/**
	 * Methods implemented in libsketchndklibrary.so.
	 */
    public native void applyGaldeRel(Bitmap source,Bitmap texture,int effect,int useTexture);
    public native void applyGaldeRelWithGauss(Bitmap source,Bitmap gauss,Bitmap texture,int effect,int useTexture);
}
