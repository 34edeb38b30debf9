/*
 * Lists font files from the app's assets, one row per file, showing each name without ".ttf" and
 * drawn in its own font. Every method indexes the same fonts array, so the row order, getItem and
 * getItemId all follow the array order.
 */
package com.solvonex.apps.pic.sketch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The fonts of the editor's font list, in the order of openCustomFontDialog's array; each row shows
 * the font's name in the font itself.
 */
public class FontAdapter extends BaseAdapter {

	/**
	 * Each entry is both the asset path given to Typeface.createFromAsset and, with ".ttf"
	 * removed, the row label.
	 */
	private final String[] fonts = { "babybloc.ttf", "batmfa.ttf", "brannbollfet.ttf",
			"caviardreams.ttf", "chinrg.ttf", "ihatcs.ttf", "jester.ttf", "josheoriginal.ttf",
			"korean_calligraphy.ttf", "simplelife.ttf", "usdeclaration.ttf" };
	private final Context context;

	public FontAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return fonts.length;
	}

	public Object getItem(int position) {
		return fonts[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored, so each call builds a new row and loads the font from assets again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = new TextView(context);
		// For example, "caviardreams.ttf" is shown as "caviardreams".
		row.setText(fonts[position].replace(".ttf", ""));
		row.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
		// setTextSize takes this value in sp.
		row.setTextSize(24);
		row.setTextColor(Color.WHITE);
		row.setPadding(20, 12, 20, 12);
		return row;
	}
}
