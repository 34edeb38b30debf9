/*
 * Home screen with three buttons. Start opens LauncherActivity, gallery opens
 * GallerySwitcherActivity, and share sends a plain text caption through a chooser. getAppCaption
 * builds that caption from the app's label and its store link.
 */
package com.solvonex.apps.pic.sketch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvonex.google.play.services.MyAdMobBaseActivity;

public class MainActivity extends MyAdMobBaseActivity implements View.OnClickListener {
	
	public Button mbtnAppStart;
	public Button mbtnAppGallery;
	public Button btnShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mbtnAppStart = (Button) findViewById(R.id.btnStart);
		mbtnAppGallery = (Button) findViewById(R.id.btnappgalleryView);
		btnShare = (Button) findViewById(R.id.btnShareIcon);
		
		
		btnShare.setOnClickListener(this);
		mbtnAppStart.setOnClickListener(this);
		mbtnAppGallery.setOnClickListener(this);
		adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl, R.string.addmob_full_screenadd_id, true, true);
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			startActivity(new Intent(this, LauncherActivity.class));
			break;
		case R.id.btnShareIcon:
			Intent sendIntent = new Intent();
			  sendIntent.setAction(Intent.ACTION_SEND);
			  String appCaption = getAppCaption(this);
			  // The subject is the activity title, and the body is the caption built below.
			  sendIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
			  sendIntent.putExtra(Intent.EXTRA_TEXT, appCaption);
			  
			  sendIntent.setType("text/plain");
			  // Clears the chosen share target from the task when the task is reset.
			  sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			  // The chooser lets the user pick any app that takes plain text, with the app name as
			  // its title.
			  startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.app_name)));
			break;
		case R.id.btnappgalleryView:
			startActivity(new Intent(this, GallerySwitcherActivity.class));
			break;

		default:
			break;
		}
		
	}
	
	public static String getAppCaption(Context context) {
	    StringBuilder caption = new StringBuilder();
	    // labelRes is 0 when the label is not a string resource, and then the name line is left
	    // out.
	    int res = context.getApplicationInfo().labelRes;
	    if ( res != 0 ) caption.append(context.getString(res)+"\n");
	    // For a label of "Sketch", the result is "Sketch", a blank line, then this store line with
	    // the package name.
	    caption.append("\nhttp://play.google.com/store/apps/details?id=" + context.getPackageName() + "\n");
	    return caption.toString();
	}
	
}
