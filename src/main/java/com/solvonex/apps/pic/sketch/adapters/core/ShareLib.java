package com.solvonex.apps.pic.sketch.adapters.core;

import android.content.Context;
import android.net.Uri;

import com.android.sharing.ShareApp;
import com.android.sharing.ShareOption;

/**
 * Shares the saved picture through the sharing library: type 2 sends it to Instagram, any other
 * type (4 for "other") lets the user choose an app.
 */
public class ShareLib {

	private final Context context;
	private final String title;
	private int sharingType;
	private Uri imageUri;

	public ShareLib(Context context, int sharingType, String title) {
		this.context = context;
		this.sharingType = sharingType;
		this.title = title;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public void setSharingType(int sharingType) {
		this.sharingType = sharingType;
	}

	public void Share() {
		ShareApp shareApp = new ShareApp(context, title);
		shareApp.setOption(sharingType == 2 ? ShareOption.INSTAGRAM : ShareOption.OTHER);
		shareApp.shareImage(imageUri);
	}
}
