/*
 * Shows a cached picture for editing, letting the user apply filters and frames from two galleries
 * and lay a text overlay on it with chosen content, font, size and color. onCreate loads the
 * picture, hands the same bitmap to the filter and text listeners, and wires the galleries, size
 * list and color picker to the shared text view. onClick dispatches every toolbar and panel button
 * by view id, toggling the effect, frame and text panels and highlighting the active button. Done
 * snapshots the composed layout into the cache and opens SaveCancelActivity, and onDestroy
 * recycles the bitmap the listeners were given.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvonex.apps.pic.sketch.R;
import com.solvonex.apps.pic.sketch.adapters.FilterAdapter;
import com.solvonex.apps.pic.sketch.adapters.FontAdapter;
import com.solvonex.apps.pic.sketch.adapters.FrameAdapter;
import com.solvonex.google.play.services.MyAdMobBaseActivity;
import com.bramerel.sketch.pictures.free.app.listeners.ColorChooser;
import com.bramerel.sketch.pictures.free.app.listeners.FilterListener;
import com.bramerel.sketch.pictures.free.app.listeners.FrameListener;
import com.bramerel.sketch.pictures.free.app.listeners.SizeListListener;
import com.bramerel.sketch.pictures.free.app.listeners.TextviewListerner;
import com.valtebex.importanttasks.CacheManager;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends MyAdMobBaseActivity {

	static {
		// Runs once, when the class is first loaded and before any instance exists; if the native
		// library cannot be found, loading the class fails with UnsatisfiedLinkError.
		System.loadLibrary("sketchndklibrary");
	}

	/**
	 * Text size in sp as set by the seek bar, starting at the 32 sp that onCreate gives the text.
	 * sizeDialog maps bar positions 0..35 to 20..55, so it stores progress + 20.
	 */
	private int sizeProgress = 32;
	/**
	 * Displays croped_bitmap, the one bitmap object that the filter and text listeners also
	 * receive.
	 */
	private ImageView croped_image;
	private Bitmap croped_bitmap;

	/**
	 * Created in onCreate and shown only while the done step runs; onStop dismisses it if it is
	 * still up.
	 */
	ProgressDialog imageProcessingDialog;
	/**
	 * Built once in onCreate with red as its starting color and reused on every press of the color
	 * button; its ColorChooser writes the picked color to tv.
	 */
	private AmbilWarnaDialog dialog;

	/**
	 * Overlay text shared by the size list, the color chooser, the text listener, the font dialog
	 * and the size dialog, each of which changes it in place.
	 */
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filters);

		imageProcessingDialog = new ProgressDialog(MainActivity.this);

		// The next line calls getConfig on the result without a null check, so the original
		// picture must already be in the cache when this screen opens.
		croped_bitmap = new CacheManager().fetchFileFromCache(CacheManager.ORIGNALPICTURE);
		// A bitmap in any other config is replaced by a mutable ARGB_8888 copy; one already in
		// ARGB_8888 is kept exactly as fetched.
		if (croped_bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			croped_bitmap = croped_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		croped_image = (ImageView) findViewById(R.id.user_img);
		croped_image.setImageBitmap(croped_bitmap);
		// CENTER draws the bitmap at its own pixel size without scaling, so a picture larger than
		// the view is clipped at the edges.
		croped_image.setScaleType(ImageView.ScaleType.CENTER);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		MyGallery frame_gallery = (MyGallery) findViewById(R.id.frame_gallery);
		frame_gallery.setAdapter(new FrameAdapter(this));
		frame_gallery.setOnItemClickListener(new FrameListener(this,
				(ImageView) findViewById(R.id.frame_img)));

		MyGallery filter_gallery = (MyGallery) findViewById(R.id.filter_gallary);
		filter_gallery.setAdapter(new FilterAdapter(this));
		// The listener gets this exact bitmap instance, so it works on the same object the screen
		// recycles in onDestroy.
		FilterListener filterlistener = new FilterListener(croped_bitmap,
				getResources(), croped_image, this);
		filter_gallery.setOnItemClickListener(filterlistener);

		ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) frame_gallery
				.getLayoutParams();
		// Shifts the gallery left by half the screen plus a sixth; on a 1080 px wide screen that
		// is -(540 + 180) = -720 px.
		flp.setMargins(-(metrics.widthPixels / 2 + screenWidth / 6),
				flp.topMargin, flp.rightMargin, flp.bottomMargin);
		ViewGroup.MarginLayoutParams filter = (ViewGroup.MarginLayoutParams) filter_gallery
				.getLayoutParams();
		// Applies the same leftward shift to the filter gallery.
		filter.setMargins(-(metrics.widthPixels / 2 + screenWidth / 6),
				flp.topMargin, flp.rightMargin, flp.bottomMargin);

		ListView listViewSize = (ListView) findViewById(R.id.size_list);
		// Twenty sizes from 12 to 50 in steps of 2; SizeListListener receives both the list and
		// tv.
		String[] size_array = { "12", "14", "16", "18", "20", "22", "24", "26",
				"28", "30", "32", "34", "36", "38", "40", "42", "44", "46",
				"48", "50" };

		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				size_array);
		listViewSize.setAdapter(ad);

		tv = (TextView) findViewById(R.id.text_view);

		listViewSize.setOnItemClickListener(new SizeListListener(listViewSize,
				tv));

		dialog = new AmbilWarnaDialog(MainActivity.this, Color.RED,
				new ColorChooser(tv));

		// setTextSize with a bare number is in sp, so this matches the 32 that sizeProgress starts
		// with.
		tv.setTextSize(32);
		tv.setTextColor(Color.WHITE);
		int shadowColor = Color.argb(100, 0, 0, 0);
		// Alpha 100 of 255 makes a translucent black shadow offset 3 px right and 3 px down, with
		// a near-zero blur radius.
		tv.setShadowLayer(0.01f, 3, 3, shadowColor);

		ImageView header = (ImageView) findViewById(R.id.header);

		TextviewListerner tvl = new TextviewListerner(tv, header.getHeight(),
				croped_bitmap);
		tvl.applyListener();

		adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl,
				R.string.addmob_full_screenadd_id, false, false);

	}

	/**
	 * Converts dp to whole pixels, dropping any fraction; at density 2.0, 16 dp gives 32 px.
	 */
	int getPixel(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Looks up every panel and button on each call, then branches on the clicked view's id; each
	 * main toolbar branch resets the other buttons' backgrounds, so only the pressed one shows its
	 * selected image.
	 */
	public void onClick(final View v) {
		final RelativeLayout shutter = (RelativeLayout) findViewById(R.id.shutter);
		final RelativeLayout shutter_text = (RelativeLayout) findViewById(R.id.shutter_text);
		final RelativeLayout shutter_frame = (RelativeLayout) findViewById(R.id.shutter_frame);
		RelativeLayout user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		RelativeLayout textbox_layout = (RelativeLayout) findViewById(R.id.text_layout);

		ImageButton effects = (ImageButton) findViewById(R.id.effect);
		ImageButton frame = (ImageButton) findViewById(R.id.frame);
		ImageButton text = (ImageButton) findViewById(R.id.text);
		ImageButton done = (ImageButton) findViewById(R.id.done);
		ImageButton edit = (ImageButton) findViewById(R.id.edit);
		ImageButton font = (ImageButton) findViewById(R.id.font);
		ImageButton size = (ImageButton) findViewById(R.id.size);
		ImageButton color = (ImageButton) findViewById(R.id.color);

		switch (v.getId()) {
		// The close strips on the effect and frame panels hide only their own panel.
		case R.id.shutter_top:

			shutter.setVisibility(View.GONE);
			break;

		// Closing the text panel also brings the picture back and clears the selection on the four
		// text sub-buttons.
		case R.id.shutter_text_top:

			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontsbutton);
			size.setBackgroundResource(R.drawable.sizebutton);
			color.setBackgroundResource(R.drawable.colorbutton);
			shutter_text.setVisibility(View.GONE);
			break;

		case R.id.frame_top:

			shutter_frame.setVisibility(View.GONE);
			break;

		case R.id.effect:

			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);

			effects.setBackgroundResource(R.drawable.effectsbuttonselected);
			frame.setBackgroundResource(R.drawable.framesbutton);
			text.setBackgroundResource(R.drawable.textbutton);
			done.setBackgroundResource(R.drawable.donebutton);
			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontsbutton);
			size.setBackgroundResource(R.drawable.sizebutton);
			color.setBackgroundResource(R.drawable.colorbutton);

			shutter_text.setVisibility(View.GONE);
			shutter_frame.setVisibility(View.GONE);

			// isShown is true only when the view and all its ancestors are visible, so a panel
			// inside a hidden parent counts as hidden and is made visible here.
			if (shutter.isShown()) {
				shutter.setVisibility(View.GONE);

			} else {
				shutter.setVisibility(View.VISIBLE);

			}
			break;

		case R.id.frame:

			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);

			effects.setBackgroundResource(R.drawable.effectsbutton);
			frame.setBackgroundResource(R.drawable.framesbuttonselected);
			text.setBackgroundResource(R.drawable.textbutton);
			done.setBackgroundResource(R.drawable.donebutton);
			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontsbutton);
			size.setBackgroundResource(R.drawable.sizebutton);
			color.setBackgroundResource(R.drawable.colorbutton);

			shutter.setVisibility(View.GONE);
			shutter_text.setVisibility(View.GONE);

			if (shutter_frame.isShown()) {
				shutter_frame.setVisibility(View.GONE);

			} else {
				shutter_frame.setVisibility(View.VISIBLE);

			}
			break;

		// Unlike the effect and frame branches, the text sub-buttons are reset only when the panel
		// is being closed.
		case R.id.text:

			effects.setBackgroundResource(R.drawable.effectsbutton);
			frame.setBackgroundResource(R.drawable.framesbutton);
			text.setBackgroundResource(R.drawable.textbuttonselected);
			done.setBackgroundResource(R.drawable.donebutton);

			shutter.setVisibility(View.GONE);
			shutter_frame.setVisibility(View.GONE);

			if (shutter_text.isShown()) {
				edit.setBackgroundResource(R.drawable.editbutton);
				font.setBackgroundResource(R.drawable.fontsbutton);
				size.setBackgroundResource(R.drawable.sizebutton);
				color.setBackgroundResource(R.drawable.colorbutton);
				shutter_text.setVisibility(View.GONE);
				textbox_layout.setVisibility(View.GONE);
				user_layout.setVisibility(View.VISIBLE);
			} else {
				shutter_text.setVisibility(View.VISIBLE);
				textbox_layout.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the picture's space in the layout while the text entry area sits
				// on top, unlike GONE.
				user_layout.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.done:

			System.gc();
			imageProcessingDialog.setMessage("Loading Preview...");
			imageProcessingDialog.show();

			new Thread() {

				@Override
				public void run() {

					Looper.prepare();

					if (!imageProcessingDialog.isShowing()) {
						// Quit first, so loop() returns and the thread ends.
						Looper.myLooper().quit();
						Looper.loop();
					}
				}
			}.start();

			CacheManager cache_manager = new CacheManager();

			// Runs before the save below, so the FINALPIC entry written next is the one
			// SaveCancelActivity finds.
			CacheManager.clearCache();

			// The snapshot includes everything drawn inside user_layout, including the image,
			// frame and text. croped_bitmap stays until onDestroy, because the image view still
			// draws it.
			user_layout.setDrawingCacheEnabled(true);
			user_layout.buildDrawingCache();
			user_layout.invalidate();
			cache_manager.saveFileToCache(user_layout.getDrawingCache(), CacheManager.FINALPIC);

			Intent intent_save = new Intent(MainActivity.this,
					SaveCancelActivity.class);
			startActivity(intent_save);
			// The new activity's onCreate runs on the main thread only after this handler returns,
			// so it already sees this reference even though it is set after startActivity.
			SaveCancelActivity.mainActivity = MainActivity.this;

			imageProcessingDialog.dismiss();

			break;

		case R.id.color:

			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);

			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontsbutton);
			size.setBackgroundResource(R.drawable.sizebutton);
			color.setBackgroundResource(R.drawable.colorbuttonselected);
			// Only the text sub-buttons are reset here; the main toolbar keeps its current
			// selection.
			dialog.show();

			break;

		case R.id.size:

			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontsbutton);
			size.setBackgroundResource(R.drawable.sizebuttonselected);
			color.setBackgroundResource(R.drawable.colorbutton);
			sizeDialog();
			break;

		case R.id.font:

			textbox_layout.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontbuttonselected);
			size.setBackgroundResource(R.drawable.sizebutton);
			color.setBackgroundResource(R.drawable.colorbutton);
			openCustomFontDialog();
			break;

		// Toggles between the text entry area and the picture, with no sub-button left
		// highlighted.
		case R.id.edit:

			edit.setBackgroundResource(R.drawable.editbutton);
			font.setBackgroundResource(R.drawable.fontsbutton);
			size.setBackgroundResource(R.drawable.sizebutton);
			color.setBackgroundResource(R.drawable.colorbutton);

			if (textbox_layout.isShown()) {
				user_layout.setVisibility(View.VISIBLE);
				textbox_layout.setVisibility(View.GONE);
			} else {
				textbox_layout.setVisibility(View.VISIBLE);
				user_layout.setVisibility(View.INVISIBLE);
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Called after super.onDestroy; the filter and text listeners hold this same object, so
		// nothing may draw or edit it after this point.
		if (croped_bitmap != null)
			croped_bitmap.recycle();
	}

	/**
	 * The text_text_btn button only raises the keyboard; any other view that calls this commits
	 * the typed text to tv, hides the keyboard and returns to the picture.
	 */
	public void textLayoutClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		EditText ed = (EditText) findViewById(R.id.edit_text);

		if (v.getId() == R.id.text_text_btn) {
			imm.showSoftInput(ed, 0);
		} else {
			RelativeLayout user_layout = (RelativeLayout) findViewById(R.id.user_layout);
			user_layout.setVisibility(View.VISIBLE);
			RelativeLayout textbox_layout = (RelativeLayout) findViewById(R.id.text_layout);
			textbox_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
			tv.setText(ed.getText());
			tv.setVisibility(View.VISIBLE);
			tv.invalidate();
		}
	}

	/**
	 * Builds a fresh full-screen translucent dialog on every call; picking a font sets it on tv
	 * and closes the dialog, while back cancels it and leaves the font unchanged.
	 */
	void openCustomFontDialog() {
		LayoutInflater lpi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View parent = lpi.inflate(R.layout.font_list, null, false);
		ListView lv = (ListView) parent.findViewById(R.id.id_list_view);
		FontAdapter fa = new FontAdapter(this);
		lv.setAdapter(fa);
		lv.setTextFilterEnabled(true);
		lv.setCacheColorHint(0);
		lv.requestFocus(0);
		final Dialog listDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		listDialog.setTitle("Select Font");
		listDialog.setContentView(parent);
		listDialog.setCancelable(true);

		WindowManager.LayoutParams l = listDialog.getWindow().getAttributes();
		l.gravity = Gravity.LEFT | Gravity.TOP;

		listDialog.show();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The clicked position indexes this array directly, so FontAdapter must list these
			// fonts in the same order and number.
			final String[] fonts = { "babybloc.ttf", "batmfa.ttf",
					"brannbollfet.ttf", "caviardreams.ttf", "chinrg.ttf",
					"ihatcs.ttf", "jester.ttf", "josheoriginal.ttf",
					"korean_calligraphy.ttf", "simplelife.ttf",
					"usdeclaration.ttf" };

			@Override
			public void onItemClick(AdapterView<?> listView, View itemView, int position,
					long id) {
				// The typeface is loaded from the app assets again on each pick; nothing caches
				// it.
				Typeface tf = Typeface.createFromAsset(getAssets(),
						fonts[position]);
				tv.setTypeface(tf);
				tv.invalidate();
				listDialog.dismiss();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// setCancelable(false) keeps back presses and outside touches from closing the prompt;
		// only Yes (finish) or No (cancel) closes it.
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(MainActivity.this);
		alertbox.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertbox.create();
		alert.show();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Dismisses the progress dialog when the activity stops, so it does not stay on screen
		// after the activity has been hidden.
		if (imageProcessingDialog.isShowing()) {
			imageProcessingDialog.dismiss();
		}

	}

	/**
	 * Builds a new seek bar each time, showing 20 to 55 sp; with sizeProgress at 32 the thumb
	 * starts at 12, and dragging to 35 gives 55 sp. Changes apply to tv live, and the button only
	 * closes the dialog without undoing them.
	 */
	private void sizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("Adjust Text Size");

		SeekBar sb = new SeekBar(MainActivity.this);
		sb.setMax(35);
		// Set before the listener is attached, so placing the thumb at its starting position does
		// not call onProgressChanged.
		sb.setProgress(sizeProgress - 20);

		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				sizeProgress = progress + 20;
				tv.setTextSize(sizeProgress);
				tv.invalidate();
			}
		});

		builder.setView(sb);
		// Placed in the negative slot but labeled Ok; it only closes the dialog, because each size
		// change was already applied while dragging.
		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

}
