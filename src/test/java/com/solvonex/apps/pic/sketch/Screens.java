package com.solvonex.apps.pic.sketch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valtebex.importanttasks.CacheManager;

import java.io.File;
import java.io.FileOutputStream;

/** Test helper: PNGs of screens under target/screens, and pictures to feed the screens. */
public class Screens {

	/** Draws the activity's window into target/screens/name.png and returns the picture. */
	public static Bitmap png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return shot;
	}

	/** A picture whose left half is dark and right half light: one sharp vertical edge. */
	public static Bitmap edge(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40, 60, 90));
		Canvas c = new Canvas(b);
		c.clipRect(width / 2, 0, width, height);
		c.drawColor(Color.rgb(230, 200, 160));
		return b;
	}

	public static File jpeg(File file, Bitmap picture) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** CacheManager fixes its folder when first loaded; later tests get new storage folders. */
	public static void cacheFolder() {
		new File(CacheManager.cacheUri).mkdirs();
	}
}
