/*
 * Stand-in for the ad service's base activity. The ad service is not rebuilt here: this is a plain
 * Activity whose adMobAdd shows no ad, so the screens that extend it run without one.
 */
package com.solvonex.google.play.services;

import android.app.Activity;

public class MyAdMobBaseActivity extends Activity {

	/**
	 * Would place a banner into bannerLayoutId and load a full-screen ad; the stand-in shows none.
	 */
	public void adMobAdd(int bannerIdRes, int bannerLayoutId, int fullScreenIdRes,
			boolean showBanner, boolean showFullScreen) {
	}
}
