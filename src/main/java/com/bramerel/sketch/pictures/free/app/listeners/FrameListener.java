/*
 * Shows the decorative frame picked from a frame grid as an overlay ImageView. Position 0 hides
 * the overlay, and any other position shows the drawable at that index of frame. A position held
 * in lockedFrame takes the same show path even when it is 0, which then shows no_frame instead of
 * hiding the overlay.
 */
package com.bramerel.sketch.pictures.free.app.listeners;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solvonex.apps.pic.sketch.R;
import com.solvonex.apps.pic.sketch.adapters.core.MainActivity;

import java.util.Vector;

public class FrameListener implements AdapterView.OnItemClickListener
    {

    /**
     * Indexed directly by grid position, with 30 entries; frame_12 is absent, so position 12 shows
     * frame_13, and a position above 29 would fall outside the array.
     */
    private final int[] frame={R.drawable.no_frame,R.drawable.frame_1,R.drawable.frame_2,R.drawable.frame_3,R.drawable.frame_4,R.drawable.frame_5,R.drawable.frame_6,R.drawable.frame_7,
                              R.drawable.frame_8,R.drawable.frame_9,R.drawable.frame_10,R.drawable.frame_11,R.drawable.frame_13,R.drawable.frame_14,R.drawable.frame_15,
                              R.drawable.frame_16,R.drawable.frame_17,R.drawable.frame_18,R.drawable.frame_19,R.drawable.frame_20,R.drawable.frame_21,R.drawable.frame_22,
                              R.drawable.frame_23,R.drawable.frame_24,R.drawable.frame_25,R.drawable.frame_26,R.drawable.frame_27,R.drawable.frame_28,R.drawable.frame_29,
                              R.drawable.frame_30};


        private ImageView frame_img;
        private Context context;
        private MainActivity main_activity;
        Vector<Integer> lockedFrame=new Vector<Integer>();
        /**
         * The context is cast to MainActivity, so passing any other Context throws a
         * ClassCastException here.
         */
        public FrameListener(final Context context,ImageView frame_img)
              {
                 this.frame_img=frame_img;
                 this.context=context;
                 main_activity=(MainActivity)context;
              }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,long id) {

             // A locked position is shown exactly like an unlocked non-zero one.
             if(lockedFrame.contains(position))
             {

                 frame_img.setVisibility(View.VISIBLE);
                 frame_img.setImageResource(frame[position]);
                 frame_img.invalidate();

             }
            else
             {
                 // For position 0 the overlay is hidden rather than showing the no_frame drawable.
                 if(position==0)
                 {
                     frame_img.setVisibility(View.GONE);

                 }
                 else
                 {
                     frame_img.setVisibility(View.VISIBLE);
                     frame_img.setImageResource(frame[position]);
                     frame_img.invalidate();
                 }
             }

        }

        private void lockFrames()
        {
            lockedFrame.add(2);
            lockedFrame.add(4);
            lockedFrame.add(7);
            lockedFrame.add(9);
            lockedFrame.add(10);
            lockedFrame.add(13);
            lockedFrame.add(16);
            lockedFrame.add(19);
            lockedFrame.add(20);
            lockedFrame.add(22);
            lockedFrame.add(25);
            lockedFrame.add(26);
            lockedFrame.add(29);
            lockedFrame.add(31);

        }

    }
