package com.solvonex.apps.pic.sketch.adapters.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds media file paths under the public Pictures folder and asks the media scanner to index
 * saved files.
 */
public class MediaUtil {
	private static final String tag = MediaUtil.class.getSimpleName();

	// Media type for image
	public static final int MEDIA_TYPE_IMAGE = 1;
	// Media type constant for video
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static final String PREFIX_IMG = "IMG_";
	public static final String PREFIX_VID = "VID_";
	public static final String ExtJPEG = ".jpg";
	public static final String ExtMp4 = ".mp4";

	/** Create a file URI representing media file type. */
	public static Uri getOutputMediaFileUri(int type, String folderName) {
		// An unknown type, or a folder that can't be made, gives a null file and a null URI.
		File mediaFile = getOutputMediaFile(type, folderName);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Returns a new file named from the folder name and the given suffix. */
	public static File getOutputMediaFile(int type, String folderName,
			String suffix) {
		// A null folder name becomes "". The file then goes directly into Pictures and no folder
		// name appears in the file name.
		folderName = (folderName == null) ? "" : folderName;
		// This is null when the folder cannot be created, and so is the file. The folder is
		// created even when the type turns out to be unknown.
		File mediaStorageDir = getOutputFolderName(folderName);
		if (mediaStorageDir == null)
			return null;
		// create mediafile name
		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			// Example: type image, folder "Art", suffix "_1" gives Pictures/Art/IMG_Art_1.jpg.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ PREFIX_IMG + folderName + suffix + ExtJPEG);
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ PREFIX_VID + folderName + suffix + ExtMp4);
		} else {
			return null;
		}
		return mediaFile;
	}

	/** Returns a new file with the current time as the name. */
	public static File getOutputMediaFile(int type, String folderName) {
		folderName = (folderName == null) ? "" : folderName;
		File mediaStorageDir = getOutputFolderName(folderName);
		if (mediaStorageDir == null)
			return null;
		// create mediafile name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile = null;

		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ PREFIX_IMG + timeStamp + ExtJPEG);
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ PREFIX_VID + timeStamp + ExtMp4);
		} else {
			return null;
		}
		return mediaFile;
	}

	/** Returns the app folder inside Pictures, creating it if needed. */
	public static File getOutputFolderName(String folderName) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				folderName);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// Only a missing path is created. An existing path is returned as it is, even if it is
			// a plain file.
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		return mediaStorageDir;
	}

	/** Scanning the file to add it to Gallery. */
	public static void addToGallery(Context context, File file) {
		runMediaScan(context, file);
	}

	/** Scanning the file to add it to Gallery/Media Library. */
	public static void scanMedia(Context context, File file) {
		runMediaScan(context, file);
	}

	/** Broadcasts a media scanner request for the file. */
	public static void runMediaScan(Context context, File file) {
		// get the file url
		Uri mediaFileUri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaFileUri);
		context.sendBroadcast(scanFileIntent);
	}
}
