/*
 * Shows a bitmap in a square view the width of the screen, and lets the user pan it with scroll
 * and fling gestures and zoom it with pinch gestures. The owner assigns bmp and then calls
 * setImageBitmap. That call picks a zoom range from the bitmap size, clamps the offsets through
 * setLimits and redraws; if bmp is null or recycled, it only clears bmp. onTouchEvent passes
 * events to the scale detector and, unless a pinch is in progress, to the gesture detector. The
 * callbacks update curX, curY and scaleFactor, and onDraw scales the canvas and draws the bitmap
 * at those offsets.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class MyView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

	// Used for zooming the sketch bitmap
	float scaleFactor;
	/**
	 * These defaults are replaced by setScaleZoom, and onScale clamps scaleFactor to this range.
	 */
	float min_zoom = 0.25f;
	float max_zoom = 1f;

	// Variables to set the position of the sketch bitmap
	float curX, curY;
	/**
	 * The offsets are in unscaled bitmap units, because onDraw applies the scale before drawing at
	 * curX and curY.
	 */
	float max_limit_x, max_limit_y, min_limit_x, min_limit_y;

	// Sketch bitmap
	Bitmap bmp;
	private GestureDetector gd;
	private ScaleGestureDetector sgd;

	// Width and height of the sketch view
	float availableWidth, availableHeight;

	// Checking if the view is being zoomed or scrolled
	boolean scaling = false;
	/**
	 * scaling is set by onScaleBegin and cleared by onScaleEnd or ACTION_UP; while it is true,
	 * onTouchEvent keeps events from the gesture detector. scrolling is set by scroll and fling
	 * and read only by onLongPress.
	 */
	boolean scrolling = false;

	public MyView(Context context) {
		super(context);
		gd = new GestureDetector(context, this);
		sgd = new ScaleGestureDetector(context, this);
		initializePositions();
	}

	/**
	 * The view is a square with sides of screenWidth, so PicResizeActivity.onCreate must set
	 * screenWidth before the view is built, or the view measures as 0 by 0.
	 */
	void initializePositions() {
		availableWidth = PicResizeActivity.screenWidth;
		availableHeight = PicResizeActivity.screenWidth;
		scaleFactor = 1f;
	}

	@Override
	public void onMeasure(int wSpec, int hSpec) {
		// The parent's measure specs are ignored, and the square from initializePositions is
		// reported.
		setMeasuredDimension((int) availableWidth, (int) availableHeight);
	}

	@Override
	public void onDraw(Canvas c) {
		// Draw the bitmap, if it is still usable, with the current scaling factor
		super.onDraw(c);
		if (bmp != null) {
			if (bmp.isRecycled()) {
				Log.w("ResizeView", "I got a recycled Bitmap to Draw");
				bmp = null;
			} else {
				// Because the canvas is scaled first, an offset of -10 at scaleFactor 2 moves the
				// image 20 screen pixels.
				c.scale(scaleFactor, scaleFactor);
				c.drawBitmap(bmp, curX, curY, null);
			}
		}
	}

	/**
	 * Needs a non-null bmp and the current scaleFactor. Example: with a 1080 screen, padding 8, a
	 * 1440x1080 bitmap and scale 1.5, max_limit_x is -8 and min_limit_x is 720 - 1440 + 8 = -712,
	 * so curX stays within [-712, -8].
	 */
	void setLimits() {
		max_limit_x = -PicResizeActivity.padding;
		max_limit_y = -PicResizeActivity.padding;
		min_limit_x = (availableWidth / scaleFactor) - bmp.getWidth() - max_limit_x;
		min_limit_y = (availableHeight / scaleFactor) - bmp.getHeight() - max_limit_y;
		// When the scaled bitmap is narrower than the view, min would be larger than max; pinning
		// it to max leaves a single allowed offset.
		if (min_limit_x > max_limit_x)
			min_limit_x = max_limit_x;
		if (min_limit_y > max_limit_y)
			min_limit_y = max_limit_y;
		curX = Math.min(Math.max(min_limit_x, curX), max_limit_x);

		curY = Math.min(Math.max(curY, min_limit_y), max_limit_y);
	}

	public boolean onTouchEvent(MotionEvent e) {

		// If something went wrong in loading the bitmap, we shall not be interested in drag or paint events.
		super.onTouchEvent(e);
		// Returning false on ACTION_DOWN tells the framework to stop sending the rest of this
		// gesture while there is no bitmap.
		if (e.getAction() == MotionEvent.ACTION_DOWN && bmp == null) {
			return false;
		}
		sgd.onTouchEvent(e);
		// Scroll and fling gestures are ignored while scaling
		if (!scaling) {
			gd.onTouchEvent(e);
		}

		// Resetting the flags on ACTION_UP lets the next gesture start fresh.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			scaling = false;
			scrolling = false;
		}
		return true;
	}

	/**
	 * Call this after assigning bmp. setScaleZoom must run before setLimits, because the limits
	 * depend on scaleFactor.
	 */
	synchronized void setImageBitmap() {
		// A missing or recycled bitmap is dropped
		if (bmp == null || bmp.isRecycled()) {
			bmp = null;
			return;
		}
		setScaleZoom();
		setLimits();
		invalidate();
	}

	/**
	 * Example: a 1080 screen and a 1440x1080 bitmap give x1 0.75 and y1 1.0. min_zoom is then 1.0,
	 * max_zoom 2.0 and the starting scale 1.5, the midpoint; taking the larger ratio makes the
	 * bitmap's shorter side fill the square.
	 */
	void setScaleZoom() {
		float width = bmp.getWidth();
		float height = bmp.getHeight();
		float x1 = (PicResizeActivity.screenWidth) / width;
		float y1 = (PicResizeActivity.screenWidth) / height;
		min_zoom = Math.max(x1, y1);
		max_zoom = min_zoom * 2;
		scaleFactor = min_zoom + max_zoom;
		scaleFactor /= 2f;
		invalidate();
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		scrolling = true;
		// The event time and each velocity are divided by 10 until they are at most 1, and their
		// product is the step. Example: velocityX 2500 becomes 0.25 and event time 523000 becomes
		// 0.523, so curX moves about 0.13.
		float d = e2.getEventTime();
		while (d > 1f)
			d /= 10f;
		while (Math.abs(velocityX) > 1f)
			velocityX /= 10f;
		while (Math.abs(velocityY) > 1f)
			velocityY /= 10f;
		velocityX *= d;
		velocityY *= d;
		// Only the bound in the direction of motion can be crossed, so only that bound is checked.
		if (velocityX < 0)
			curX = Math.max(min_limit_x, curX + velocityX);
		else
			curX = Math.min(max_limit_x, curX + velocityX);
		if (velocityY < 0)
			curY = Math.max(min_limit_y, curY + velocityY);
		else
			curY = Math.min(max_limit_y, curY + velocityY);
		invalidate();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (bmp == null || scrolling)
			return;
		if (scaling)
			return;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrolling = true;
		// distanceX is the previous position minus the current one, so subtracting it makes the
		// bitmap follow the finger.
		if (distanceX > 0)
			curX = Math.max(min_limit_x, curX - distanceX);
		else
			curX = Math.min(max_limit_x, curX - distanceX);
		if (distanceY > 0)
			curY = Math.max(min_limit_y, curY - distanceY);
		else
			curY = Math.min(max_limit_y, curY - distanceY);
		invalidate();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// getScaleFactor is the change since the last callback, so multiplying builds up the whole
		// pinch. The limits are recomputed because the allowed offsets depend on the scale.
		scaleFactor *= detector.getScaleFactor();
		scaleFactor = Math.max(min_zoom, Math.min(scaleFactor, max_zoom));
		setLimits();
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scaling = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		scaling = false;
	}
	
	public void onFinish() {
	}

	public void animateStart() {
		
	}
}
