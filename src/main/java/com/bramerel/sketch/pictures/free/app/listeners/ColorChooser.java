/*
 * Applies the colour picked in an AmbilWarna dialog as the text colour of the TextView passed in;
 * cancelling the dialog leaves the text untouched.
 */
package com.bramerel.sketch.pictures.free.app.listeners;

import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorChooser implements AmbilWarnaDialog.OnAmbilWarnaListener{


        TextView tv;
        public ColorChooser(TextView t)
        {
            tv=t;
        }
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {


        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {

            tv.setTextColor(color);
            tv.invalidate();

        }

    }
