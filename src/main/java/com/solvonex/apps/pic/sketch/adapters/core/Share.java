/*
 * Shows the saved image whose path arrives in the file_path extra, and shares it when a button is
 * tapped. onCreate clears the cache, decodes the file for display and builds a file URI from the
 * same path. finalClick takes the tapped view and passes that URI to ShareLib with a sharing type
 * chosen by the view id.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvonex.apps.pic.sketch.R;
import com.solvonex.google.play.services.MyAdMobBaseActivity;
import com.valtebex.importanttasks.CacheManager;

public class Share extends MyAdMobBaseActivity {

	public static final String BUNDLE_FILE_PATH_KEY = "file_path";
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	int rated;
	Bitmap bp;
	Uri uriOfFinalOriginalImage;
	private String shareText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CacheManager.clearCache();
		System.gc();
		setContentView(R.layout.public_share_preview);
		/** Ad Mob Implementation **/
		
		RelativeLayout rl_ad = (RelativeLayout) findViewById(R.id.adr);
		RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_ad.setLayoutParams(relParam);
		
		ImageView final_img = (ImageView) findViewById(R.id.final_img);
		// A null or unreadable path leaves bp null and the image empty, but the URI is still
		// built, so sharing can still run.
		bp = BitmapFactory.decodeFile(getIntent().getStringExtra(BUNDLE_FILE_PATH_KEY));
		uriOfFinalOriginalImage =  Uri.parse("file://" + getIntent().getStringExtra(BUNDLE_FILE_PATH_KEY));
		final_img.setImageBitmap(bp);
		
		shareText = "I created this awesome image using Photo Sketch.\nYou can download this app from Google Play: https://play.google.com/store/apps/details?id="+getPackageName(); 
		adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl, R.string.addmob_full_screenadd_id, false, true);
	}

	/**
	 * Returns false and shows a toast when there is no active network or it is not connected;
	 * otherwise it returns true.
	 */
	boolean isInternetConnected() {
		boolean isConnected = true;
		ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();		
		if (activeNetwork == null || !activeNetwork.isConnected()) {
			Toast.makeText(this,"Please check your internet connection!",Toast.LENGTH_LONG).show();
			isConnected = false;
		}
		return isConnected;
	}
	public void finalClick(View view) {
		ShareLib shareLib = null;
		// shareLib stays null when the URI is null, and each branch below checks the URI again
		// before using it.
		if(uriOfFinalOriginalImage!=null){
			shareLib = new ShareLib(this, 4, getString(R.string.app_name));
			shareLib.setImageUri(uriOfFinalOriginalImage);
		}
		switch (view.getId()) {
		case R.id.gmail:
			break;
		case R.id.instagram:
			if(uriOfFinalOriginalImage!=null){
				shareLib.setSharingType(2);
				shareLib.Share();
				}
			break;
		case R.id.other:
			if(uriOfFinalOriginalImage!=null){	
				shareLib.setSharingType(4);
				shareLib.Share();
				}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
