/*
 * Lets the user frame a chosen image inside a square MyView, then hands the result to MainActivity
 * through a cache. onCreate stores the display size and padding in static fields that MyView
 * reads. If the intent carries a URI, setImageView decodes the image near screen size, rotates it
 * by its stored orientation and gives it to the view. The done button renders the view into a
 * bitmap, caches it, runs applyGaldeRel on it, caches it again and starts MainActivity; cancel
 * only finishes.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvonex.apps.pic.sketch.R;
import com.solvonex.google.play.services.MyAdMobBaseActivity;
import com.galderel.GaldeRel;
import com.valtebex.importanttasks.CacheManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PicResizeActivity extends MyAdMobBaseActivity implements View.OnClickListener{

	private Uri selectedUri;
	/**
	 * These are static so MyView can read them; they hold the values from the most recent
	 * onCreate.
	 */
	static int screenWidth,screenHeight;
	private Intent intent;
	/**
	 * rv stays null until setImageView runs, and done does nothing while it is null.
	 */
	MyView rv;
	Bitmap resizeBitmap;
	private CacheManager cacheManager;
	private ProgressDialog imageProcessingDialog;
	private GaldeRel ndkProcess;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picresize);
		
		
		ndkProcess = new GaldeRel();
		cacheManager = new CacheManager();

		imageProcessingDialog = new ProgressDialog(this);
		imageProcessingDialog.setMessage("Preparing Image For Sketch..");
		imageProcessingDialog.setCancelable(true);
        
		// The display size is read before padding and setImageView, which both depend on it.
		Display d = getWindowManager().getDefaultDisplay();
		screenWidth=d.getWidth();
		screenHeight=d.getHeight();
		
		findViewById(R.id.done_).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		
		int factor = 260;
		float zoom_out=1.20f;
		// Example: a screen 1080 pixels wide gives (1080 + 260) * 1.2 / 180 = 8.93, cut to 8. This
		// must be set before setImageView, because setLimits reads it.
		padding = (int) (((screenWidth+factor)*zoom_out)/180);
		Uri imageUri=getIntent().getData();
		// Without a data URI no view is created, and the done button does nothing.
		if(imageUri!=null)setImageView(imageUri);
		
		Toast.makeText(this, "Use your finger to tap and zoom the image", Toast.LENGTH_SHORT).show();
	
		
		addAd();
	
	}
	
	
	public void addAd(){
		adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl, R.string.addmob_full_screenadd_id, false, false);
	}
	
	/**
	 * Written in onCreate and used by MyView.setLimits as the outer margin around the bitmap.
	 */
	static int padding;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done_:
			if(rv!=null)
			{
				// getBitmapFromView always renders in RGB_565, so the check below is true and a
				// mutable ARGB_8888 copy is made.
				resizeBitmap = getBitmapFromView(rv); 
				//before sending any bitmap we need to make sure that it is on ARGB_8888 format
				if (resizeBitmap.getConfig()!=Bitmap.Config.ARGB_8888) {
					resizeBitmap=resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
				}
				try {
					// Slot 0 receives the plain render. After applyGaldeRel the same bitmap is
					// saved to slot 1, then slot 0 is read back. MainActivity starts even when the
					// first save returns false.
					if(cacheManager.saveFileToCache(resizeBitmap, CacheManager.ORIGNALPICTURE)){
						ndkProcess.applyGaldeRel(resizeBitmap, null, 0, 0);
						cacheManager.saveFileToCache(resizeBitmap, CacheManager.GAUSSBLURIMAGE);
						resizeBitmap = cacheManager.fetchFileFromCache(CacheManager.ORIGNALPICTURE);
					}
					intent = new Intent(PicResizeActivity.this,MainActivity.class);
					startActivity(intent);
					imageProcessingDialog.dismiss();
					PicResizeActivity.this.finish();
				} catch (Exception e) {
					if (imageProcessingDialog.isShowing()) imageProcessingDialog.dismiss();
					Toast.makeText(PicResizeActivity.this, "Please retry", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.cancel:
			PicResizeActivity.this.finish();
			break;

		}

	}
	
	/**
	 * Converts dp to pixels using the display density; for example, 10 dp at density 3 is 30
	 * pixels.
	 */
	int getPixel(float dip){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		if (imageProcessingDialog.isShowing()) imageProcessingDialog.dismiss();
		
	}
	
	/**
	 * Builds a new MyView, decodes the image with screen-width bounds and places the view in the
	 * resize_View container. The container is sized to a square 10 dp smaller than the screen
	 * width, with a 5 dp top margin.
	 */
	private void setImageView(Uri fileUri){
		try {
			rv = new MyView(getApplicationContext());
			float rotation = checkRotationForImage(this, fileUri);
			Bitmap bitmap=myDecodeBitmap(fileUri, screenWidth, screenWidth );
			if (bitmap!=null) Log.i("size", bitmap.getWidth()+"  "+bitmap.getHeight());
			RelativeLayout outer=(RelativeLayout) findViewById(R.id.resize_View);
			// Clearing the container first keeps only one MyView in it if this runs again.
			outer.removeAllViews();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth-getPixel(10),screenWidth-getPixel(10));
			params.topMargin =getPixel(5);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			outer.setLayoutParams(params);
			outer.addView(rv);

		
			if (bitmap!=null) {
				// bmp must be set before setImageBitmap, which drops a null or recycled bmp.
				if (rotation!=0) {
					Bitmap tempbm=rotate(bitmap, (int)rotation);
					bitmap.recycle();
					rv.bmp=tempbm;
					rv.setImageBitmap();
				} else {
					rv.bmp=bitmap;
					rv.setImageBitmap();
				}
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(PicResizeActivity.this, "Please retry", Toast.LENGTH_SHORT).show();
			PicResizeActivity.this.finish();
		}
	}
	/**
	 * Uses the same rule as calculateSize: the sample step comes from the shorter side, rounded,
	 * and is 1 when both sides fit.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            inSampleSize = Math.round((float)height / (float)reqHeight);
	        } else {
	            inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }
	    return inSampleSize;
	}
	/**
	 * Forces a measure and a layout, then draws the view into a new RGB_565 bitmap of the measured
	 * size. The result holds exactly what the view shows, with the bitmap scaled and offset and
	 * anything outside cropped. For a MyView, onMeasure ignores these specs, so the result is a
	 * square with sides of screenWidth.
	 */
	Bitmap getBitmapFromView(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(
				v.getLayoutParams().width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(
						v.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0,v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(),v.getHeight(),Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}
	
	public final Bitmap myDecodeBitmap(Uri mImageUri, final int width,
			final int height) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth/outHeight without allocating pixels. That stream is
		// used up and closed, so the URI is opened again for the real decode.
		op.inJustDecodeBounds = true;
		try {
			InputStream in = getContentResolver().openInputStream(mImageUri);
			BitmapFactory.decodeStream(in, null, op);
			in.close();
			op.inSampleSize = calculateSize(op, width, height);
			op.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(mImageUri);
			Bitmap bitmap1 = BitmapFactory.decodeStream(in, null, op);
			in.close();
			
			// The rescale below runs only on displays taller than 800 pixels and only when
			// sampling was used; otherwise the sampled bitmap is returned as decoded.
			if (getWindowManager().getDefaultDisplay().getHeight() > 800){

		    final float reqAR = (float) width/height;
		    final float currAR = (float) bitmap1.getWidth()/bitmap1.getHeight();

		    if (op.inSampleSize > 1) {
		    	
		        if (currAR == reqAR) {
		        	
		            return Bitmap.createScaledBitmap(bitmap1, width, height, false);
		        } else if (currAR > reqAR) {
		            // Example: 1333x1000 against 1080x1080 scales to 1440x1080, so the shorter side
		            // matches the request.
		            int scaledWidth = (int)(height * currAR);
		       
		            return Bitmap.createScaledBitmap(bitmap1, scaledWidth, height, false);
		        } else if (currAR < reqAR) {
		            // Keeps the aspect ratio with the width fixed.
		            int scaledHeight = (int)(width/currAR);
		
		            return Bitmap.createScaledBitmap(bitmap1, width, scaledHeight, false);
		        }
		        // Reached only when an aspect ratio is NaN, because every comparison with NaN is
		        // false.
		        return bitmap1;
		    } else {

		        return bitmap1;
		    }
			} 
			else
				return bitmap1;
			
			
		} catch (FileNotFoundException e) {

			// A missing file and any other failure both end with the same toast and a null return,
			// which setImageView treats as no image.
			Toast.makeText(getApplicationContext(),
					"The file Photo Not Loaded...Please Retry...",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"The file Photo Not Loaded...Please Retry...",
					Toast.LENGTH_SHORT).show();
		}
		return null;
	}
	/**
	 * Uses the height ratio for landscape images and the width ratio otherwise, rounded. Example:
	 * 4000x3000 against 1080x1080 gives round(3000 / 1080) = 3; a 1200x1100 image gives round(1100
	 * / 1080) = 1.
	 */
	public static final int calculateSize(BitmapFactory.Options op, int width, int height) {
		//Raw height and width of image
		final int originalHeight = op.outHeight;
		final int originalWidth = op.outWidth;
		int inSampleSize = 1;

		if (originalHeight > height || originalWidth > width) 
			{
			if (originalWidth > originalHeight) 
			{
				inSampleSize = Math.round((float) originalHeight
						/ (float) height);
			} else 
			{
				inSampleSize = Math.round((float) originalWidth
						/ (float) width);
			}
		}
		return inSampleSize;
	}
	
	
	/**
	 * Does the same lookup as checkRotationForImage, as a static method.
	 */
	public static float checkRotationAngleForImage(Context context, Uri uri) {
		if (uri.getScheme().equals("content")) {
			String[] projection = { Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(uri, projection,
					null, null, null);
			try {
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				c.close();
			}
		} else if (uri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(uri.getPath());
				int rotation = (int) exifOrientationToDegrees(exif
						.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL));
				return rotation;
			} catch (IOException e) {
				Log.e("check", "Error checking exif", e);
			}
		}
		return 0f;
	}
	/**
	 * Rotates about the bitmap's centre, and the new bitmap takes the rotated bounds, so 90 or 270
	 * degrees swaps width and height. The input is recycled whenever a new bitmap is made, so
	 * callers must not draw it afterwards.
	 */
	private Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
					(float) b.getHeight() / 2);
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
					b.getHeight(), m, true);
			if (b != b2) {
				b.recycle();
				b = b2;
			}
		}
		return b;
	}
	
	@Override
	protected void onStop() {

		super.onStop();
	}
		
	
	/**
	 * For content URIs, the rotation comes from the media store's ORIENTATION column in the first
	 * row; for file URIs, it comes from the EXIF orientation tag mapped to degrees. Other schemes,
	 * an empty cursor or an EXIF read error give 0.
	 */
	private float checkRotationForImage(Context context, Uri uri) {
		if (uri.getScheme().equals("content")) {
			String[] projection = { Images.ImageColumns.ORIENTATION };
			Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
			try {
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				c.close();
			}
		} else if (uri.getScheme().equals("file")) {
			try {
				ExifInterface exif = new ExifInterface(uri.getPath());
				int rotation = (int) exifOrientationToDegrees(exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
				return rotation;
			} catch (IOException e) {
				Log.e("Image", "Error checking exif", e);
			}
		}
		return 0f;
	}
	/**
	 * Maps the three EXIF rotation codes to degrees; the normal, flipped, transposed and unknown
	 * codes give 0.
	 */
	private static float exifOrientationToDegrees(int exifOrientation){
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
			{
				return 90f;
			}
			else if (exifOrientation== ExifInterface.ORIENTATION_ROTATE_180)
			{
				return 180f;
			}
			else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
			{
				return 270f;
			}
			return 0f;
		}
}
