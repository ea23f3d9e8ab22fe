/*
 * Binds each ImageItem in the list to a row inflated from the layout passed in, putting its title
 * in the R.id.text view and its bitmap in the R.id.image view.
 */
package com.km.love.locket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<ImageItem> {
	private int layoutResourceId;

	public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is, and a new one is inflated only when convertView is
		// null. Passing false means the parent supplies layout parameters but the adapter view
		// adds the row itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ImageItem item = getItem(position);
		((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
		((ImageView) row.findViewById(R.id.image)).setImageBitmap(item.getImage());
		return row;
	}
}
