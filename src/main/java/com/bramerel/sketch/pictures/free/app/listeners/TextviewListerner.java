/*
 * Lets the user drag a TextView over the cropped picture. applyListener installs a touch listener
 * that sends every event to drag. On ACTION_DOWN, drag records the view's starting margins and the
 * raw touch point. On ACTION_MOVE, it shifts the margins by the finger's travel and clamps them to
 * the bitmap area below a header of headerHeight pixels. Dragging works only after applyListener
 * has been called.
 */
package com.bramerel.sketch.pictures.free.app.listeners;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextviewListerner {


    private final TextView textview;
    /**
     * The start fields are set on ACTION_DOWN and read by every later ACTION_MOVE, so they carry
     * state between touch events.
     */
    private int dx, dy,startingTouchX=0,startingTouchY=0,startMarginLeft=0,startMarginTop=0,headerHeight;
    private final Bitmap croped_bitmap;

    public TextviewListerner(TextView tv,int headerHeight,Bitmap croped_bitmap)
    {
        textview=tv;
        this.headerHeight=headerHeight;
        this.croped_bitmap=croped_bitmap;
    }
    public void applyListener()
    {

        textview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                drag(event, v);
                // Returning true consumes ACTION_DOWN, which is needed for the view to keep
                // receiving the ACTION_MOVE events.
                return true;
            }
        });
    }

    public void drag(final MotionEvent event, View v) {
        int x_cord, y_cord;

        // Each event builds new RelativeLayout params copied from the view's current ones and sets
        // them back on the view.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getLayoutParams());

        switch (event.getAction()) {


            case MotionEvent.ACTION_DOWN:{
                                    params.topMargin = textview.getTop();
                                    params.leftMargin = textview.getLeft();
                                    params.rightMargin = textview.getRight();

                                    startMarginLeft = params.leftMargin;
                                    startMarginTop = params.topMargin;

                                    v.setLayoutParams(params);

                                    // Raw screen coordinates are used so the measured travel does
                                    // not change as the view moves under the finger.
                                    startingTouchX = (int) event.getRawX();
                                    startingTouchY = (int) event.getRawY();

                                    break;
                              }

            case MotionEvent.ACTION_MOVE: {

                x_cord = (int) event.getRawX();
                y_cord = (int) event.getRawY();

                dx = x_cord - startingTouchX;
                dy = y_cord - startingTouchY;

                // Keep the text inside the bitmap area below the header
                params.leftMargin = startMarginLeft + dx;
                // Horizontal range is 0 to bitmap width minus text width, e.g. width 500, text
                // 120, start 400, dx 50 gives 450, and 450 + 120 > 500 clamps it to 380.
                if (params.leftMargin < 0)
                    params.leftMargin = 0;
                if (params.leftMargin + textview.getWidth() > croped_bitmap.getWidth())
                    params.leftMargin = croped_bitmap.getWidth() - textview.getWidth();

                params.topMargin = startMarginTop + dy;
                // Vertical range is headerHeight to headerHeight plus bitmap height minus text
                // height; the header check runs last, so it wins when the text is taller than the
                // bitmap.
                if (params.topMargin + textview.getHeight() > croped_bitmap.getHeight()+headerHeight)
                    params.topMargin = croped_bitmap.getHeight()+headerHeight - textview.getHeight();
                if (params.topMargin < headerHeight)
                    params.topMargin = headerHeight;

                v.setLayoutParams(params);

                break;
            }
        }
    }
}
