package com.bramerel.sketch.pictures.free.app.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Sets the text view's size, in sp, to the size tapped in the list.
 */
public class SizeListListener implements AdapterView.OnItemClickListener {

	private final ListView list;
	private final TextView tv;

	public SizeListListener(ListView list, TextView tv) {
		this.list = list;
		this.tv = tv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		tv.setTextSize(Float.parseFloat((String) list.getItemAtPosition(position)));
		tv.invalidate();
	}
}
