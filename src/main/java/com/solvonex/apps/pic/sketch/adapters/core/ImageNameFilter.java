package com.solvonex.apps.pic.sketch.adapters.core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts the pictures the app saves (.jpg) and other images (.jpeg, .png), in any letter case.
 */
public class ImageNameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		String lower = name.toLowerCase(Locale.US);
		return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
	}
}
