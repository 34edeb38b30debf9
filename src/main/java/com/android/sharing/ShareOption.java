package com.android.sharing;

/**
 * Where ShareApp sends a picture: the package of one app, or any app through a chooser.
 */
public enum ShareOption {
	INSTAGRAM("com.instagram.android"),
	GMAIL("com.google.android.gm"),
	OTHER(null);

	/** The receiving app's package; null lets the user choose. */
	final String packageName;

	ShareOption(String packageName) {
		this.packageName = packageName;
	}
}
