/*
 * Lets the user pick an image with the system picker, shows it, and shares it through a ShareApp
 * set to the ShareOption chosen from the options menu. The picked URI is saved in shared
 * preferences in onActivityResult and read back in onCreate, so the last image survives restarts.
 * Menu ids tie the two menu methods together: id 1 loads an image, and each option gets id index +
 * 2, which onOptionsItemSelected maps back by title.
 */
package com.android.sharing.example;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.sharing.ShareApp;
import com.android.sharing.ShareOption;

/**
 * A simple Activity to demo how to use Sharing Library.
 */
public class ExampleActivity extends Activity {

    /**
     * onActivityResult checks for this code so that it only handles the picker's reply.
     */
    private final static int REQUEST_CODE_ACTION_PICK = 1;
    private ImageView imageView;

    private SharedPreferences sharedPref;

    /**
     * The order of this array fixes the menu ids: the option at index i gets id i + 2.
     */
    private ShareOption[] values = ShareOption.values();
    /**
     * Stays null until an image is picked or restored, and sharing is refused while it is null.
     */
    private Uri mediaUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ACTION_PICK) {
            mediaUri = data.getData();
            // save to sharedPref
            SharedPreferences.Editor edit = sharedPref.edit();
            // The package name is both the preferences file name and the key, which is how
            // onCreate finds this URI again.
            edit.putString(this.getPackageName(), mediaUri.toString());
            edit.commit();
            imageView.setImageURI(mediaUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Share Library Demo");

        Toast.makeText(this, "Press menu button for options!", Toast.LENGTH_LONG).show();

        imageView = new ImageView(this);
        setContentView(imageView);
        // Restores the last picked image, if one was ever saved.
        sharedPref = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        String uriString = sharedPref.getString(this.getPackageName(), null);
        if (uriString != null) {
            mediaUri = Uri.parse(uriString);
            imageView.setImageURI(mediaUri);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is kept for loading, so option ids start at 2 and never clash with it.
        menu.add(1, 1, 0, "Load Image");
        for (int i = 0; i < values.length; i++) {
            menu.add(1, i + 2, 0, values[i].name());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == 1) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, REQUEST_CODE_ACTION_PICK);
        } else if (itemId >= 2 && itemId < values.length + 2) {
            if (mediaUri == null) {
                Toast.makeText(this, "Please load images first, use menu button!", Toast.LENGTH_LONG)
                        .show();
            } else {
                // The title is exactly the enum name() set in onCreateOptionsMenu, so valueOf maps
                // it back to the same constant.
                String title = (String) item.getTitle();
                ShareOption option = ShareOption.valueOf(title);
                ShareApp shareApp = new ShareApp(this);
                shareApp.setOption(option);
                shareApp.shareImage(mediaUri);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
