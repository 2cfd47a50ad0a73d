/*
 * Shows one row per driver comment, each with a remark, a phone number and a star rating. getView
 * reads every field straight from list by position.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.model.DriverConmmentBean;

import java.util.List;

public class DriverDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<DriverConmmentBean> list;

	public DriverDetailAdapter(Context context,
			List<DriverConmmentBean> list) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list yields no rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.driverdetailadapter,
					null);

			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.numphone = (TextView) convertView.findViewById(R.id.numphone);
			holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty remark and the literal text "null" are both shown as "暂无备注".
		if(!TextUtils.isEmpty(list.get(position).getMark())&&!"null".equals(list.get(position).getMark())){
			holder.remark.setText(list.get(position).getMark());
		}else {
			holder.remark.setText("暂无备注");
		}
		if(!TextUtils.isEmpty(list.get(position).getPhonenum())){
			holder.numphone.setText(list.get(position).getPhonenum());
		}
		if(list.get(position).getSatisfaction()!=null&&!"null".equals(list.get(position).getSatisfaction())){
			// Float.valueOf parses the satisfaction text into the star value, so "3" shows three
			// stars. Non-numeric text throws NumberFormatException.
			holder.ratingBar1.setRating(Float.valueOf(list.get(position).getSatisfaction()));
		}

		return convertView;
	}

	/**
	 * Caches each row's views so lookups happen only when the row is first inflated.
	 */
	public final class ViewHolder {
		public TextView remark;
		public TextView numphone;
		private RatingBar ratingBar1;

	}

}
