package com.android.sharing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a picture with the app its ShareOption names, or with any app through a chooser.
 */
public class ShareApp {

	private final Context context;
	private final String title;
	private ShareOption option = ShareOption.OTHER;

	public ShareApp(Context context) {
		this(context, null);
	}

	/** The title heads the chooser; null gives the system's own. */
	public ShareApp(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	public void setOption(ShareOption option) {
		this.option = option;
	}

	public void shareImage(Uri image) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		send.putExtra(Intent.EXTRA_STREAM, image);
		if (option.packageName == null) {
			context.startActivity(Intent.createChooser(send, title));
			return;
		}
		send.setPackage(option.packageName);
		context.startActivity(send);
	}
}
