/*
 * Shows order history rows with start and end address, creation time and price. Tapping a row
 * opens ChargeDetailActivity with that OrderListBean in the extra "bean". Rows are recycled
 * through a ViewHolder kept in the view tag, so findViewById runs only once for each inflated row.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.ChargeDetailActivity;
import com.android.quickrun.model.OrderListBean;

import java.util.List;

/**
 * 历史订单列表, 点击进入订单详情(评价、支付)
 */
public class HistoryListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderListBean> orderList;

	public HistoryListAdapter(Context context, List<OrderListBean> orderList) {
		mContext = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no row to reuse. The holder is created and stored in
		// the tag, so later calls for recycled rows take the else branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.historylistadapter, null);
			holder.fromaddress = (TextView) convertView.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView.findViewById(R.id.toaddress);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListBean bean = orderList.get(position);
		holder.fromaddress.setText(bean.getStartAddress());
		holder.toaddress.setText(bean.getEndAddress());
		holder.time.setText(bean.getCreateTime());
		// The price is shown only when it is non-empty and not the literal text "null". For
		// example, "35" displays as ￥35, while "" or "null" clears the field so a recycled row
		// does not keep another order's price.
		if (!TextUtils.isEmpty(bean.getPrice()) && !bean.getPrice().equals("null")) {
			holder.price.setText("￥" + bean.getPrice());
		} else {
			holder.price.setText("");
		}
		// A new listener is set on every bind because the row may be recycled for another
		// position. The captured position picks the order that is passed to the detail screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChargeDetailActivity.class);
				intent.putExtra("bean", orderList.get(position));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView fromaddress;
		public TextView toaddress;
		public TextView time;
		public TextView price;
	}
}
