/*
 * Shows the final image from the cache, with save and cancel buttons. onCreate loads the FINALPIC
 * cache entry, clears the cache and displays the bitmap. Save writes the image as a JPEG to a
 * folder named after the app on external storage, asks the media scanner to index it and opens
 * Share with the file path. Cancel recycles the bitmap and returns to LauncherActivity. Both paths
 * finish this activity and also mainActivity when it is set.
 */
package com.solvonex.apps.pic.sketch.adapters.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvonex.apps.pic.sketch.LauncherActivity;
import com.solvonex.apps.pic.sketch.R;
import com.solvonex.google.play.services.MyAdMobBaseActivity;
import com.valtebex.importanttasks.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SaveCancelActivity extends MyAdMobBaseActivity
        implements View.OnClickListener {

    private ImageView picture;
    /**
     * Recycled on cancel and in onDestroy; onDestroy checks for null first.
     */
    public Bitmap pictureBitmap;
    /**
     * Uses the same key string as Share.BUNDLE_FILE_PATH_KEY, which Share uses to read the path.
     */
    private static final String FILE_PATH = "file_path";

    /**
     * The editor that opened this preview; save and cancel call finish() on it when it is set.
     */
    public static MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_image_preview);

        // The bitmap is fetched before clearCache runs.
        pictureBitmap = new CacheManager().fetchFileFromCache(CacheManager.FINALPIC);
        CacheManager.clearCache();
        System.gc();

        // Setting up onClick Listeners
        findViewById(R.id.savepicture).setOnClickListener(this);
        findViewById(R.id.cancelsave).setOnClickListener(this);

        // Preview picture
        picture = (ImageView) findViewById(R.id.previewImage);

        picture.setImageBitmap(pictureBitmap);
        // **** Ad setup
        adMobAdd(R.string.addmob_banner_id, R.id.admob_banner_rl, R.string.addmob_full_screenadd_id, false, false);
    }


    @Override
    public void onBackPressed() {
        // Disable back button
    }

    /**
     * The preview bitmap is recycled when this activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (pictureBitmap != null) {
            pictureBitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.savepicture) {
            try {

                System.gc();

                // External storage is checked here and again in saveImage. Without it, only a
                // toast is shown and the activity stays open.
                boolean isSDPresent = Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED);
                if (isSDPresent) {
                    String savedPath = saveImage(pictureBitmap);
                    Intent in = new Intent(this, Share.class);
                    in.putExtra(FILE_PATH, savedPath);
                    startActivity(in);
                    if (mainActivity != null)
                        mainActivity.finish();
                    finish();
                    Toast.makeText(this, "Image saved to: " + savedPath, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(this, "You Dont have SD card!!", Toast.LENGTH_SHORT)
                            .show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Image not saved...Please Retry...", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.cancelsave) {
            // Nulling the field after recycling keeps onDestroy from recycling the bitmap a second
            // time.
            if (pictureBitmap != null) {
                pictureBitmap.recycle();
                pictureBitmap = null;
            }
            Intent intent_save = new Intent(this, LauncherActivity.class);
            startActivity(intent_save);
            // The editor's cache is already cleared, so it closes here as after a save.
            if (mainActivity != null)
                mainActivity.finish();
            finish();
        }
    }

    /**
     * Returns the saved file's absolute path, or an empty string when there is no external
     * storage. The JPEG is encoded at quality 100 into memory before the file is opened.
     */
    String saveImage(Bitmap pictureBitmap) throws Exception {
        String absolutePath;

        boolean isSDPresent = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            File f = new File(
                    Environment.getExternalStorageDirectory() //Save path
                            .getAbsolutePath() + File.separator + getString(R.string.app_name));

            // mkdir creates only the last folder, so the storage root must already exist.
            if (!f.exists())
                f.mkdir();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            String extStorageDirectory = f.toString();

            SharedPreferences myPrefs = this.getSharedPreferences("magic_effects", Context.MODE_PRIVATE);
            // The incremented counter is stored before the file is written, so each call uses a
            // new number even if writing fails. For example, with image_no 4 the file is
            // magic_effects4.jpg and 5 is stored.
            int fno = myPrefs.getInt("image_no", 0);
            fno++;
            String filename = "magic_effects" + (fno - 1) + ".jpg";
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putInt("image_no", fno);
            editor.commit();

            File output_file = new File(extStorageDirectory, filename);
            // FileOutputStream replaces any existing file with the same name.
            FileOutputStream fos = new FileOutputStream(output_file);
            try {
                fos.write(bytes.toByteArray());
                fos.flush();
            } finally {
                // Closing in finally releases the file even when the write fails.
                fos.close();
            }

            // The scan request names the saved file, so the gallery indexes it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(output_file)));

            absolutePath = output_file.getAbsolutePath();
        } else {
            Toast.makeText(this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
            absolutePath = "";
        }
        return absolutePath;
    }
}
