package com.solvonex.apps.pic.sketch.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The 30 items of the frames strip, in FrameListener's order: no_frame, frame_1 to frame_11, then
 * frame_13 to frame_30 (there is no frame_12).
 */
public class FrameAdapter extends BaseAdapter {

	private final Context context;

	public FrameAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return 30;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String name = position == 0 ? "no_frame" : "frame_" + (position < 12 ? position : position + 1);
		ImageView frame = new ImageView(context);
		frame.setImageResource(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		return frame;
	}
}
