package com.solvonex.apps.pic.sketch.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The 24 items of the effects strip. Item i shows unselectthumb_i; FilterListener swaps it for
 * selectthumb_i when it is tapped.
 */
public class FilterAdapter extends BaseAdapter {

	private final Context context;

	public FilterAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return 24;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumb = new ImageView(context);
		thumb.setImageResource(context.getResources().getIdentifier(
				"unselectthumb_" + position, "drawable", context.getPackageName()));
		return thumb;
	}
}
