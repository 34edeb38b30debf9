/*
 * Applies a sketch effect to a cropped picture when an item in a filter grid is tapped, and shows
 * the result in an ImageView. onItemClick swaps the highlighted thumbnail. It then either shows
 * the cached original for position 0, or maps the position through callOrder to a code string that
 * effectSecretCodeDecryption parses into a blur flag, an optional texture index and an effect
 * number. Each effect starts from a fresh original fetched from CacheManager, so effects do not
 * stack, and the GaldeRel object does the pixel work. The texture field is shared by both methods
 * and freed at the end of every click.
 */
package com.bramerel.sketch.pictures.free.app.listeners;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solvonex.apps.pic.sketch.R;
import com.galderel.GaldeRel;
import com.valtebex.importanttasks.CacheManager;

import java.util.Vector;

 public class FilterListener implements AdapterView.OnItemClickListener
    {
        /**
         * Maps grid position to an index in effectEncryptCode; it holds each value 0 to 23 once,
         * so every code is reachable and only position 0 maps to entry 0, e.g. position 1 uses
         * entry 7.
         */
        private final int[] callOrder={0,7,19,23,20,17,8,6,10,22,18,15,13,12,9,5,1,2,3,4,11,21,14,16} ;
        private final String[] effectEncryptCode={"","GT061","T012","GN/A3","GT026","T019","T0110","GN/A14","GT0715","GT1020","GT1121","T1222","T1526","GT1627","GN/A28","GT1729","GT1730","GT1831","GT1932","GT2033","GT2134","GT2235","GT2336","GT2437"};

        /**
         * Indexed directly by grid position, in parallel with filter_thumbnail, so both need one
         * entry per grid item.
         */
        private final int[] filter_selected_thumbnail={R.drawable.selectthumb_0,R.drawable.selectthumb_1,R.drawable.selectthumb_2,R.drawable.selectthumb_3,R.drawable.selectthumb_4,R.drawable.selectthumb_5,R.drawable.selectthumb_6,R.drawable.selectthumb_7,R.drawable.selectthumb_8,R.drawable.selectthumb_9,R.drawable.selectthumb_10,R.drawable.selectthumb_11,R.drawable.selectthumb_12,R.drawable.selectthumb_13,R.drawable.selectthumb_14,R.drawable.selectthumb_15,R.drawable.selectthumb_16,R.drawable.selectthumb_17,R.drawable.selectthumb_18,R.drawable.selectthumb_19,R.drawable.selectthumb_20,R.drawable.selectthumb_21,R.drawable.selectthumb_22,R.drawable.selectthumb_23};
        private final int[] filter_thumbnail={R.drawable.unselectthumb_0,R.drawable.unselectthumb_1,R.drawable.unselectthumb_2,R.drawable.unselectthumb_3,R.drawable.unselectthumb_4,R.drawable.unselectthumb_5,R.drawable.unselectthumb_6,R.drawable.unselectthumb_7,R.drawable.unselectthumb_8,R.drawable.unselectthumb_9,R.drawable.unselectthumb_10,R.drawable.unselectthumb_11,R.drawable.unselectthumb_12,R.drawable.unselectthumb_13,R.drawable.unselectthumb_14,R.drawable.unselectthumb_15,R.drawable.unselectthumb_16,R.drawable.unselectthumb_17,R.drawable.unselectthumb_18,R.drawable.unselectthumb_19,R.drawable.unselectthumb_20,R.drawable.unselectthumb_21,R.drawable.unselectthumb_22,R.drawable.unselectthumb_23};
        /**
         * Indexed by the two-digit texture number parsed from a code, not by grid position;
         * entries may repeat.
         */
        private final int[] textures={R.drawable.texture_1,R.drawable.texture_1,R.drawable.texture_2,R.drawable.texture_1,R.drawable.texture_1,R.drawable.texture_1,R.drawable.texture_6,R.drawable.texture_7,R.drawable.texture_1,R.drawable.texture_1,R.drawable.texture_10,R.drawable.texture_11,R.drawable.texture_12,R.drawable.texture_1,R.drawable.texture_1,R.drawable.texture_15,R.drawable.texture_22,R.drawable.texture_16,R.drawable.texture_21,R.drawable.texture_19,R.drawable.papertexture_1,R.drawable.papertexture_2,R.drawable.papertexture_3,R.drawable.papertexture_6,R.drawable.papertexture_7};


        final private Resources resources;
        /**
         * croped_bitmap is replaced by every effect, while texture lives only for the duration of
         * one click.
         */
        private Bitmap croped_bitmap,texture;
        /**
         * Together with v_previous, this lets the next click turn the last highlighted thumbnail
         * back to its unselected image.
         */
        private int position_previous=0;
        private GaldeRel ndkProcess;
        private ImageView croped_image;
        private View v_previous=null;
        private CacheManager cacheManager;
        private Activity main_activity;

        private Vector<Integer> lockedFilter=new Vector<Integer>();

        /**
         * The bitmap passed in is recycled on the first click at a non-zero position, so the
         * caller must not use it afterwards.
         */
        public FilterListener(final Bitmap bit, final Resources res,ImageView ci,Activity context)
        {
            croped_bitmap=bit;
            this.resources=res;
            croped_image=ci;
            cacheManager=new CacheManager();
            ndkProcess=new GaldeRel();
            main_activity=context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position_current,long id) {

                          // v_previous is null only before the first click, so there is nothing to
                          // restore yet.
                          if(v_previous!=null)
                          {
                              ((ImageView)v_previous).setImageResource(filter_thumbnail[position_previous]);
                              v_previous.invalidate();
                          }
                         ((ImageView)v).setImageResource(filter_selected_thumbnail[position_current]);
                         v.invalidate();
                         v_previous=v;
                         position_previous=position_current;

                    // Position 0 applies no effect and shows the cached original as it is.
                    if(position_current!=0)
                    {
                        // Both branches pass the position through callOrder before indexing the
                        // code table, e.g. position 2 uses entry 19.
                        if(lockedFilter.contains(position_current))
                        {
                            effectSecretCodeDecryption(effectEncryptCode[callOrder[position_current]]);
                        }
                        else
                        {
                            effectSecretCodeDecryption(effectEncryptCode[callOrder[position_current]]);
                        }

                    }

                    else
                    {
                        croped_image.setImageBitmap(cacheManager.fetchFileFromCache(CacheManager.ORIGNALPICTURE));
                        croped_image.invalidate();
                    }


                    // The effect has already been drawn into croped_bitmap, so the texture is
                    // freed; nulling it means a later code without a texture passes null to the
                    // native call.
                    if(texture!=null)
                    {
                     texture.recycle();
                     texture=null;
                    }
        }


        // Code layout: optional 'G' (gaussian), optional 'T' followed by a two-digit texture index,
        // effect number starting at offset 3 (shifted by one when gaussian).
        private void effectSecretCodeDecryption(String encryptCode)
        {
            // processCounter is the read offset into the code; it grows by one for each leading
            // marker consumed.
            boolean gaussian_blur=false,textures_on=false;
            int texture_number=0,number=0,processCounter=0;

            // A short-lived thread prepares a looper and ends; it shares no state with this method
            // and runs concurrently with it.
            final Thread triggerGc= new Thread(){

                public void run()
                {
                    Looper.prepare();
                    // Quit first, so loop() returns and the thread ends.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            };


            triggerGc.start();

            // A leading 'G' selects the blurred path and shifts every later offset by one.
            if(encryptCode.charAt(0)=='G')
            {
                gaussian_blur=true;
                processCounter++;
            }

            // The effect number is read before the texture check, from offset 3 (4 after a 'G') to
            // the end, so a 'T' and its two digits must fill the offsets before it.
            number =Integer.parseInt(encryptCode.substring(3+processCounter));

            if(encryptCode.charAt(processCounter)=='T')
            {
                ++processCounter;
                // The two characters after 'T' form the index into textures.
                texture_number = Integer.parseInt(encryptCode.substring(processCounter,processCounter+2));
                textures_on=true;
            }

            if(textures_on)
            {
                // The texture is scaled to the current croped_bitmap, which is replaced below, so
                // it matches the processed image only when the cached original has the same size.
                texture = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, textures[texture_number]), croped_bitmap.getWidth(), croped_bitmap.getHeight(), false);
                if(texture.getConfig()!= Bitmap.Config.ARGB_8888)
                {
                    texture=texture.copy(Bitmap.Config.ARGB_8888,true);
                    if(texture==null)
                        Log.i("check","texture not configed right");
                }

            }

            // Releases the previous result, or the constructor's bitmap on the first call, before
            // a fresh original is fetched.
            croped_bitmap.recycle();

            // Starting from the cached original each time keeps one effect from being applied on
            // top of another.
            croped_bitmap = cacheManager.fetchFileFromCache(CacheManager.ORIGNALPICTURE);
            // A bitmap in another format is replaced by a mutable ARGB_8888 copy, as is done for
            // the texture and the blurred image.
            if (croped_bitmap.getConfig() != Bitmap.Config.ARGB_8888)
            {
               croped_bitmap = croped_bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }


              if(gaussian_blur)
              {

                  // The blurred path also fetches a pre-blurred copy from the cache and passes it
                  // with the original; that copy is recycled right after the call.
                  Bitmap temp=cacheManager.fetchFileFromCache(CacheManager.GAUSSBLURIMAGE);
                  if(temp.getConfig()!= Bitmap.Config.ARGB_8888)
                  {
                      temp = temp.copy(Bitmap.Config.ARGB_8888,true);
                  }
                  // The texture flag is passed as an int, 1 or 0; when it is 0 the texture
                  // argument is null.
                  ndkProcess.applyGaldeRelWithGauss(croped_bitmap,temp,texture,number,textures_on ? 1 : 0);
                  temp.recycle();

              }

              else {
                ndkProcess.applyGaldeRel(croped_bitmap,texture,number,textures_on ? 1 : 0);
            }


            // croped_bitmap is kept in the field so the next call can recycle it.
            croped_image.setImageBitmap(croped_bitmap);

        }

        private void lockFilters()
        {
            lockedFilter.add(4);
            lockedFilter.add(9);
            lockedFilter.add(10);
            lockedFilter.add(13);
            lockedFilter.add(20);

        }


    }
