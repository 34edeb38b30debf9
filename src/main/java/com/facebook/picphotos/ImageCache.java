package com.facebook.picphotos;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

/**
 * Two-level bitmap cache with an in-memory LRU in front of a disk LRU. Every public method strips
 * keys down to letters and digits, so keys that differ only in punctuation share one entry.
 */
public class ImageCache {
	private final static String TAG = "ImageCache";
	private DiskLruImageCache mDiskCache;
	private static ImageCache _instance;
	private LruCache<String, Bitmap> mMemCache;
	
	/**
	 * Created on first call; later calls ignore their context argument.
	 */
	public static ImageCache getInstance(Context context) {
		if (_instance == null)
			_instance = new ImageCache(context);

		return _instance;
	}
	
	// Private constructor
	private ImageCache(Context context) {
		//Get memory class of this device, exceeding this amount will throw an
		//OutOfMemory exception.
		final int memClass = ((ActivityManager)context.getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		
		//Use 1/6th of the available memory for this memory cache.
		final int cacheSize = 1024*1024*memClass/6;
		// sizeOf counts bytes, so the limit is in bytes. A memory class of 48 gives 1024*1024*48/6
		// = 8,388,608 bytes.
		mMemCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				//The cache size will be measured in bytes rather than number
				//of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		
		// JPEG has no alpha channel, so transparency is lost for bitmaps reloaded from disk.
		mDiskCache = new DiskLruImageCache(context, "ImageCache",
				DISK_CACHE_SIZE, Bitmap.CompressFormat.JPEG, 100);
	}
	
	public void addBitmapToCache(String key, Bitmap bitmap) {
		key = key.replaceAll("[^\\p{L}\\p{N}]", "");
		Log.d(TAG, "Caching image with key " + key);
		//Add to memory cache
		addBitmapToMemoryCache(key, bitmap);
		//Also add to disk cache
		addBitmapToDiskCache(key, bitmap);
	}
	
	/**
	 * Only the disk cache is checked.
	 */
	public boolean containsKey(String key) {
		key = key.replaceAll("[^\\p{L}\\p{N}]", "");		
		Log.d(TAG, "containsKey returning " + mDiskCache.containsKey(key) + " for key " + key);
		return mDiskCache.containsKey(key);
	}

	/**
	 * A disk hit is copied into memory so the next lookup skips the disk.
	 */
	public Bitmap getBitmapFromCache(String key) {
		key = key.replaceAll("[^\\p{L}\\p{N}]", "");
		final Bitmap bitmap = getBitmapFromMemCache(key);
		if ( bitmap == null ) {
			//Not in memory cache, get from disk
			final Bitmap diskBitmap = getBitmapFromDiskCache(key);
			if (diskBitmap != null) {
				//Save to memory cache
				addBitmapToMemoryCache(key, diskBitmap);
			}
			return diskBitmap;
		}
		return bitmap;
	}

	//Disk cache
	//*************************************************************
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20; //20mb
	/**
	 * An existing entry is never replaced; a put under a taken key keeps the old bitmap.
	 */
	private void addBitmapToDiskCache(String key, Bitmap bitmap) {
		Bitmap cachedBitmap = getBitmapFromDiskCache(key);
		if (cachedBitmap == null) {
			mDiskCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromDiskCache(String key) {
		return mDiskCache.getBitmap(key);
	}

	//Memory cache
	//*************************************************************
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// As on disk, an existing entry is kept rather than overwritten.
		Bitmap cachedBitmap = getBitmapFromMemCache(key);
		if (cachedBitmap == null) {
			mMemCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemCache.get(key);
	}
	
	public void close() {
		mDiskCache.close();
	}
	
	public void clearAll() {
		// Only the memory cache is cleared; the disk cache is kept.
		mMemCache.evictAll();
	}
}
