/*
 * Shows each string of a fixed array as one text row. The item is the string itself and the id is
 * its index.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quickrun.R;

public class SelectCarTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] data;

	public SelectCarTypeAdapter(Context context, String[] data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of the inflated layout is used directly as the TextView, so
			// selectcartype_item must have a TextView as its root or the cast below throws
			// ClassCastException.
			convertView = mInflater.inflate(R.layout.selectcartype_item, null);
		}
		((TextView) convertView).setText(data[position]);
		return convertView;
	}
}
