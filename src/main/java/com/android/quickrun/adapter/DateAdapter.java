/*
 * Fills a calendar grid on the sign-in screen, where each cell shows one day string from date. A
 * cell whose day matches a sign-in record in datelist is painted blue and labelled "已签". Records
 * with month "08" are compared only with positions 0 to 7, and records with month "09" only with
 * later positions. Cell height is one seventh of the screen width, so in a seven-column grid the
 * cells come out roughly square.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.set.QiandaoActivity2;
import com.android.quickrun.model.Date2;
import com.android.quickrun.util.DataUtils;

import java.util.List;

public class DateAdapter extends BaseAdapter {
	public Context context;
	public String[] date;
	public int ri;
	public int yue;
	public QiandaoActivity2 activity;
	public  String datejuti;
	public  String mounth;
	public List<Date2> datelist;

	public DateAdapter(QiandaoActivity2 activity, String[] date,
			Context context, int ri,int yue, List<Date2> datelist) {
		// The date array is kept by reference, not copied. getView pads its entries in place, so
		// the caller's array changes too.
		this.date = date;
		this.context = context;
		this.ri = ri;
		this.yue=yue;
		this.activity = activity;
		this.datelist=datelist;
	}

	// 定义内部类
	public final class ViewHolder {
		public TextView date;
		public RelativeLayout item_layout;
		public TextView item_image;
	}

	@Override
	public int getCount() {
		return date.length;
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
		ViewHolder viewHolder = null;
		// 引入布局并且实例化
		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			// 通过inflate第一个参数xml文件，返回给我们一个View
			convertView = inflater.inflate(R.layout.gridview_item, null);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.item_date);
			viewHolder.item_layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			viewHolder.item_image = (TextView) convertView
					.findViewById(R.id.item_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置显示的内容
		viewHolder.date.setText(date[position]);
		// Colours are reset first because a recycled cell may have been painted as signed for an
		// earlier position.
		convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		viewHolder.date.setTextColor(context.getResources().getColor(R.color.black));

		if (datelist != null && datelist.size() > 0 ) {
			
			for (int i = 0; i < datelist.size(); i++) {
				mounth = datelist.get(i).getMonth();
				datejuti=datelist.get(i).getDate();
				// Worked example: a record with month "08" and date "05" against position 3, where
				// date[3] is "5". The value is padded to "05", matches, and the cell turns blue
				// with "已签".
				if("08".equals(mounth)  && position<=7){

					if (date[position].length() == 1) {
						// The padded value is written back into date, so later binds of this cell
						// display the two-digit form.
						date[position] = "0" + date[position];
					}
					if (datejuti.equals(date[position])) {

						convertView.setBackgroundColor(context.getResources().getColor(R.color.blue));
						viewHolder.date.setText("已签");
						viewHolder.date.setTextColor(Color.WHITE);
					}
				}else if("09".equals(mounth)  && position>7){
					if (date[position].length() == 1) {
						date[position] = "0" + date[position];
					}
					if (datejuti.equals(date[position])) {

						convertView.setBackgroundColor(context.getResources().getColor(R.color.blue));
						viewHolder.date.setText("已签");
						viewHolder.date.setTextColor(Color.WHITE);
					}
					
				}
			}

		}
		// The height is the screen width divided by 7. For example, a 1080-pixel-wide screen gives
		// 154-pixel cells.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				DataUtils.getScreenWidth(activity) / 7));

		return convertView;
	}

}
