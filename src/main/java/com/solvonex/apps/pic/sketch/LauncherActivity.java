/*
 * Lets the user take a photo for sketching, either picked from the gallery or shot with the
 * camera, and opens PicResizeActivity with that photo's URI as the intent data. onClick starts one
 * of two requests, and onActivityResult turns a successful answer into a URI. The capture branch
 * hands data from onClick to onActivityResult through ApplicationContext's file path, so a capture
 * must be started here before its result can be read.
 */
package com.solvonex.apps.pic.sketch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.solvonex.apps.pic.sketch.adapters.core.MediaUtil;
import com.solvonex.apps.pic.sketch.adapters.core.PicResizeActivity;
import com.solvonex.google.play.services.MyAdMobBaseActivity;

import java.io.File;

/**
 * Chooses the photo to sketch, from the picture gallery or from the camera, and hands its URI to
 * PicResizeActivity.
 */
public class LauncherActivity extends MyAdMobBaseActivity implements View.OnClickListener {

	/**
	 * Only REQUEST_PICK is tested by value in onActivityResult; any other code is handled as a
	 * camera capture.
	 */
	private static final int REQUEST_PICK = 1, REQUEST_CAPTURE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		findViewById(R.id.btnGallery).setOnClickListener(this);
		findViewById(R.id.btnCamera).setOnClickListener(this);
		adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl, R.string.addmob_full_screenadd_id, false, false);
	}

	@Override
	public void onClick(View v) {
		// Any view other than btnGallery takes the camera branch, so another view given this
		// listener would start a capture.
		if (v.getId() == R.id.btnGallery) {
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK);
		} else {
			// The camera writes into a new file in the app's Pictures folder; its path is kept
			// until the result comes back.
			Uri output = MediaUtil.getOutputMediaFileUri(MediaUtil.MEDIA_TYPE_IMAGE, getString(R.string.app_name));
			// A null URI ends the click before a path is stored or the camera is started;
			// LauncherTest checks this toast text word for word.
			if (output == null) {
				Toast.makeText(this, "No folder for the photo...Please Retry...", Toast.LENGTH_SHORT).show();
				return;
			}
			ApplicationContext.setFilePathApp(output.getPath());
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
			startActivityForResult(capture, REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled answers end here, so a RESULT_CANCELED reply with null data is never read.
		if (resultCode != RESULT_OK) return;
		Uri photo;
		if (requestCode == REQUEST_PICK) {
			photo = data.getData();
		} else {
			// The path is the one stored in onClick, not anything from data. The file is added to
			// the gallery before the resize screen opens.
			File taken = new File(ApplicationContext.getFilePathApp());
			MediaUtil.addToGallery(this, taken);
			photo = Uri.fromFile(taken);
		}
		// PicResizeActivity gets the photo as the intent's data, not as an extra.
		Intent resize = new Intent(this, PicResizeActivity.class);
		resize.setData(photo);
		startActivity(resize);
	}
}
