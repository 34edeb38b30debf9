package com.facebook.picphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk level of ImageCache: bitmaps compressed into a DiskLruCache in the folder uniqueName of the
 * app's cache folder, the least recently used dropped past maxBytes.
 */
public class DiskLruImageCache {
	private static final String TAG = "DiskLruImageCache";
	private static final int APP_VERSION = 1;
	private static final int VALUE_COUNT = 1;

	private DiskLruCache mDiskCache;
	private final Bitmap.CompressFormat mCompressFormat;
	private final int mCompressQuality;

	public DiskLruImageCache(Context context, String uniqueName, int maxBytes,
			Bitmap.CompressFormat compressFormat, int quality) {
		mCompressFormat = compressFormat;
		mCompressQuality = quality;
		try {
			mDiskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName),
					APP_VERSION, VALUE_COUNT, maxBytes);
		} catch (IOException e) {
			Log.e(TAG, "Cannot open the disk cache", e);
		}
	}

	public void put(String key, Bitmap bitmap) {
		DiskLruCache.Editor editor = null;
		try {
			editor = mDiskCache.edit(diskKey(key));
			if (editor == null) return;
			OutputStream out = editor.newOutputStream(0);
			boolean written = bitmap.compress(mCompressFormat, mCompressQuality, out);
			out.close();
			if (written) {
				editor.commit();
				mDiskCache.flush();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot write " + key, e);
		}
	}

	/** The bitmap stored under key, or null when there is none. */
	public Bitmap getBitmap(String key) {
		try {
			DiskLruCache.Snapshot snapshot = mDiskCache.get(diskKey(key));
			if (snapshot == null) return null;
			InputStream in = snapshot.getInputStream(0);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			snapshot.close();
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "Cannot read " + key, e);
			return null;
		}
	}

	public boolean containsKey(String key) {
		try {
			DiskLruCache.Snapshot snapshot = mDiskCache.get(diskKey(key));
			if (snapshot == null) return false;
			snapshot.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close() {
		try {
			mDiskCache.close();
		} catch (IOException e) {
			Log.e(TAG, "Cannot close the disk cache", e);
		}
	}

	/**
	 * DiskLruCache takes only keys of [a-z0-9_-]{1,64}; callers' keys hold capitals and any
	 * letter, so each key is stored under its MD5 in hex.
	 */
	private static String diskKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
