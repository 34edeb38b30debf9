/*
 * Shows the images in a folder named after the app on external storage: a Gallery strip of
 * thumbnails plus an ImageSwitcher that fades between full images. onCreate lists the folder
 * through ImageNameFilter, gives the array to ImageAdapter and shows the first file. Each item
 * click puts that file's path into the switcher. The adapter decodes a downsampled bitmap for
 * every thumbnail it draws.
 */
package com.solvonex.apps.pic.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.solvonex.apps.pic.sketch.adapters.core.BitmapReader;
import com.solvonex.apps.pic.sketch.adapters.core.ImageNameFilter;
import com.solvonex.google.play.services.MyAdMobBaseActivity;

import java.io.File;

public class GallerySwitcherActivity extends MyAdMobBaseActivity implements
		ViewSwitcher.ViewFactory, View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageSwitcher mSwitcher;
	private String filePathName;
	private ImageAdapter imageAdapter;

	/**
	 * The switcher calls this through setFactory to build its child views, and FIT_CENTER scales
	 * each whole image to fit the full-size view.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0x00000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new ImageSwitcher.LayoutParams(
				ImageSwitcher.LayoutParams.MATCH_PARENT, ImageSwitcher.LayoutParams.MATCH_PARENT));
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_switcher);

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		// The factory must be set before setImageURI, which needs the views it builds.
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		mSwitcher.setOnClickListener(this);

		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ getString(R.string.app_name));
		// listFiles returns null if the folder is missing or can't be read, hence the null check
		// below.
		File[] imagePaths = file.listFiles(new ImageNameFilter());
		Log.d("check", "name:" + file + " files :" + (imagePaths == null ? 0 : imagePaths.length));
		// The ad is added whether or not any images were found.
		addAd();
		if (imagePaths != null && imagePaths.length > 0) {
			Gallery gallery = (Gallery) findViewById(R.id.gallery);
			imageAdapter = new ImageAdapter(this);
			// files must be set before setAdapter, because getCount reads files.length.
			imageAdapter.files = imagePaths;
			gallery.setAdapter(imageAdapter);
			gallery.setOnItemClickListener(this);

			// The first image is shown at once, and the gallery is only set up when there is at
			// least one file.
			filePathName = (String) imageAdapter.getItem(0);
			mSwitcher.setImageURI(Uri.fromFile(new File(filePathName)));
		}
	}

	public void addAd() {
		adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl, R.string.addmob_full_screenadd_id, false, true);
	}

	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem gives the file's absolute path as a String, which is rebuilt into a file URI
		// here.
		filePathName = (String) imageAdapter.getItem(position);
		mSwitcher.setImageURI(Uri.fromFile(new File(filePathName)));
	}

	public static class ImageAdapter extends BaseAdapter {
		public int width;
		public int height;
		public int gap;

		private Context mContext;
		public File[] files;

		public ImageAdapter(Context c) {
			mContext = c;
			// These raw 80s go straight to the decoder as the target size and are not passed
			// through getPixel the way gap is.
			width = 80;
			height = 80;
			// Converts 10 dp to pixels, so at a display density of 2.0 this gives 20.
			gap = getPixel(10);
		}

		public int getCount() {
			return files.length;
		}

		public Object getItem(int position) {
			return files[position].getAbsolutePath();
		}

		public long getItemId(int position) {
			return position;
		}

		private int getPixel(int i) {
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, i, mContext.getResources()
							.getDisplayMetrics());
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img;
			// A recycled view is reused, but its bitmap is still decoded again from the file each
			// time.
			if (convertView == null) {
				img = new ImageView(mContext);
			} else {
				img = (ImageView) convertView;
			}
			Bitmap bm = BitmapReader.decodeSampledBitmapFromFile(
					files[position].getAbsolutePath(), width, height);
			img.setAdjustViewBounds(true);
			img.setImageBitmap(bm);
			return img;
		}
	}
}
