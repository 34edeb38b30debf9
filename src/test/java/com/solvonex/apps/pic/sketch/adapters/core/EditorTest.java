/*
 * Drives the photo editor screen end to end under Robolectric. Each test instance writes a 320x320
 * picture into cache slots 0 and 1, builds MainActivity through its lifecycle, then clicks toolbar
 * buttons and taps strip items as a user would. The click and press helpers drain the main looper
 * afterwards so posted work has run before assertions, and shown reads the bitmap currently in the
 * picture view. Later tests follow Done into SaveCancelActivity and from there to Share or
 * LauncherActivity, checking the saved files and which activities finish.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.sketch.pictures.free.app.listeners.FilterListener;
import com.galderel.GaldeRel;
import com.solvonex.apps.pic.sketch.LauncherActivity;
import com.solvonex.apps.pic.sketch.R;
import com.solvonex.apps.pic.sketch.Screens;
import com.valtebex.importanttasks.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * JUnit builds a new EditorTest for each test method, so these initialisers run per test:
	 * every test starts from freshly written cache slots and a new editor.
	 */
	private ActivityController<MainActivity> screen = open();
	private MainActivity editor = screen.get();

	/** Writes cache slots 0 and 1 as PicResizeActivity does, then opens the editor. */
	private static ActivityController<MainActivity> open() {
		Screens.cacheFolder();
		Bitmap photo = Screens.edge(320, 320);
		new CacheManager().saveFileToCache(photo, 0);
		// Slot 0 is written before applyGaldeRel is called on the same bitmap, slot 1 after it.
		new GaldeRel().applyGaldeRel(photo, null, 0, 0);
		new CacheManager().saveFileToCache(photo, 1);
		// setup runs create, start, postCreate, resume and visible, so the editor's views exist
		// before any test looks them up.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main thread, so the caller's assertions see
		// its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(AdapterView<?> strip, int position) {
		// The item view comes straight from the adapter and the position doubles as the id, so a
		// tap works without the list being laid out.
		strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, position);
	}

	private Bitmap shown() {
		// The cast requires user_img to hold a BitmapDrawable; any other drawable throws here.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.user_img)).getDrawable()).getBitmap();
	}

	@Test
	public void effectsChangeThePicture() throws Exception {
		click(R.id.effect);
		AdapterView<?> strip = editor.findViewById(R.id.filter_gallary);
		assertEquals(24, strip.getCount());
		// A copy freezes the pixels as they are now, so later comparisons do not depend on whether
		// the editor reuses the same bitmap.
		Bitmap original = shown().copy(Bitmap.Config.ARGB_8888, false);
		tap(strip, 1);
		Bitmap first = shown().copy(Bitmap.Config.ARGB_8888, false);
		Screens.png(editor, "effect1");
		tap(strip, 5);
		// Effects 1 and 5 must each differ from the original and from each other, and position 0
		// must bring the original back.
		assertFalse(first.sameAs(original));
		assertFalse(shown().sameAs(first));
		assertFalse(shown().sameAs(original));
		tap(strip, 0);
		assertTrue(shown().sameAs(original));
	}

	@Test
	public void leavingAndComingBackKeepsThePicture() throws Exception {
		// A full leave-and-return cycle; afterwards the shown bitmap must not be recycled and an
		// effect tap must still run without throwing.
		screen.pause().stop().restart().start().resume();
		assertFalse(shown().isRecycled());
		tap((AdapterView<?>) editor.findViewById(R.id.filter_gallary), 1);
		Screens.png(editor, "editor-back");
	}

	/** Each effect tap starts a thread; none may stay behind once the effect is drawn. */
	@Test
	public void effectTapsLeaveNoThreadRunning() throws Exception {
		// Effects at positions 1 to 3 are tapped back to back, so their threads can overlap.
		AdapterView<?> strip = editor.findViewById(R.id.filter_gallary);
		for (int position = 1; position <= 3; position++)
			tap(strip, position);
		long running;
		int wait = 0;
		do {
			Thread.sleep(200);
			// Counts live threads with any stack frame whose class name starts with
			// FilterListener's name, which also matches its nested and anonymous classes.
			running = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
					.anyMatch(frame -> frame.getClassName().startsWith(FilterListener.class.getName()))).count();
		} while (running > 0 && ++wait < 10);
		assertEquals(0, running);
	}

	@Test
	public void framesLieOverThePicture() throws Exception {
		click(R.id.frame);
		AdapterView<?> strip = editor.findViewById(R.id.frame_gallery);
		assertEquals(30, strip.getCount());
		ImageView frame = editor.findViewById(R.id.frame_img);
		// Any frame other than position 0 shows frame_img with a drawable; position 0 hides it
		// with GONE.
		tap(strip, 12);
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertNotNull(frame.getDrawable());
		// Idled before the screenshot so the frame is drawn in it.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.png(editor, "frame");
		tap(strip, 0);
		assertEquals(View.GONE, frame.getVisibility());
	}

	@Test
	public void textIsTypedStyledAndDragged() throws Exception {
		TextView text = editor.findViewById(R.id.text_view);
		click(R.id.text);
		((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
		// Clicking text_layout copies the typed text into text_view and makes it visible.
		click(R.id.text_layout);
		assertEquals("Hello", text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());

		Typeface before = text.getTypeface();
		click(R.id.font);
		ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.id_list_view);
		assertEquals(11, fonts.getCount());
		tap(fonts, 3);
		// Only checks that a different Typeface object was set.
		assertNotSame(before, text.getTypeface());

		tap((ListView) editor.findViewById(R.id.size_list), 0);
		assertEquals(12f, text.getTextSize(), 0.01);
		click(R.id.size);
		AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) shadowOf(sizes).getView()).setProgress(20);
		assertEquals(40f, text.getTextSize(), 0.01);

		click(R.id.color);
		AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's view holds a swatch at child 0 and the red, green and blue bars at children
		// 1 to 3.
		ViewGroup bars = (ViewGroup) shadowOf(colours).getView();
		((SeekBar) bars.getChildAt(1)).setProgress(10);
		((SeekBar) bars.getChildAt(2)).setProgress(200);
		((SeekBar) bars.getChildAt(3)).setProgress(30);
		// The positive button hands the bars' colour to onOk; until then the text keeps its old
		// colour.
		press(colours);
		assertEquals(Color.rgb(10, 200, 30), text.getCurrentTextColor());
		Screens.png(editor, "text");

		long now = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Dragging to (5000, 5000) overshoots the 320x320 picture, so the margins must clamp to
		// keep the text inside it: a 100 px wide text ends with leftMargin 220.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) text.getLayoutParams();
		assertEquals(320 - text.getWidth(), at.leftMargin);
		assertEquals(320 - text.getHeight(), at.topMargin);
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Dragging far up and left must clamp both margins to 0; the layout params are read
		// without idling the looper.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -5000, -5000, 0));
		at = (RelativeLayout.LayoutParams) text.getLayoutParams();
		assertEquals(0, at.leftMargin);
		assertEquals(0, at.topMargin);
	}

	/** Done: the picture with its frame and text goes to slot 2 and the preview opens. */
	private ActivityController<SaveCancelActivity> done() {
		click(R.id.done);
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// read only once.
		Intent preview = shadowOf(editor).getNextStartedActivity();
		assertEquals(SaveCancelActivity.class.getName(), preview.getComponent().getClassName());
		// The preview is built from the editor's own intent, so it receives the extras the editor
		// sent.
		return Robolectric.buildActivity(SaveCancelActivity.class, preview).setup();
	}

	@Test
	public void doneSnapshotsThePictureAndBackAsksFirst() throws Exception {
		click(R.id.frame);
		tap((AdapterView<?>) editor.findViewById(R.id.frame_gallery), 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Here Done is clicked directly rather than through done(), so the preview intent stays
		// queued for the check below.
		click(R.id.done);
		Screens.png(editor, "editor-done");
		Bitmap snapshot = new CacheManager().fetchFileFromCache(CacheManager.FINALPIC);
		assertEquals(320, snapshot.getWidth());
		// The frame's border covers the photo's dark corner.
		assertTrue(Color.red(snapshot.getPixel(2, 2)) > 100 || Color.green(snapshot.getPixel(2, 2)) > 100);
		int photo = snapshot.getPixel(100, 160);
		// A pixel well inside the frame must still show the photo: red under 50 and blue over 80;
		// the hex value is the failure message.
		assertTrue(Integer.toHexString(photo), Color.red(photo) < 50 && Color.blue(photo) > 80);
		assertEquals(SaveCancelActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

		editor.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
		assertFalse(editor.isFinishing());
		// Back only shows the confirmation; the editor finishes once its positive button is
		// pressed.
		press(ask);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void saveNumbersThePicturesAndOpensShare() throws Exception {
		// External storage is marked mounted so the save can write into the Photo Sketch folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Photo Sketch");
		// Two rounds check the numbering: round n must produce magic_effectsN.jpg in the same
		// folder, so the second save does not overwrite the first.
		for (int n = 0; n < 2; n++) {
			// Each round opens a new editor, which writes the cache slots again, because the
			// previous round finished both activities.
			editor = (screen = open()).get();
			ActivityController<SaveCancelActivity> preview = done();
			SaveCancelActivity save = preview.get();
			if (n == 0) Screens.png(save, "save");
			// Leaving the preview and coming back keeps its picture.
			else preview.pause().stop().restart().start().resume();
			save.findViewById(R.id.savepicture).performClick();
			File saved = new File(folder, "magic_effects" + n + ".jpg");
			assertTrue(saved.getPath(), saved.isFile());
			Intent share = shadowOf(save).getNextStartedActivity();
			assertEquals(Share.class.getName(), share.getComponent().getClassName());
			assertEquals(saved.getAbsolutePath(), share.getStringExtra(Share.BUNDLE_FILE_PATH_KEY));
			// A successful save finishes both the preview and the editor behind it.
			assertTrue(editor.isFinishing() && save.isFinishing());
		}
		editor = (screen = open()).get();
		SaveCancelActivity save = done().get();
		// Cancel returns to the launcher and also finishes the editor.
		save.findViewById(R.id.cancelsave).performClick();
		assertEquals(LauncherActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}
}
