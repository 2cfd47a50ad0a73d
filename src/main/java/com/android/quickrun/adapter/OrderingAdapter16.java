/*
 * Binds orders to rows of the orderingadapter16 layout, showing only start and end address, price
 * and creation time. It uses the same ViewHolder reuse as OrderingAdapter. Tapping a row opens
 * UnOrderFragmentDetailActivity carrying the whole order and a fixed 支付订单 label under the key
 * iszhifu.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.UnOrderFragmentDetailActivity;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderingAdapter16 extends BaseAdapter {
	private Context mContext;
	private FinalBitmap fb;
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private MediaPlayer mPlayer;
	private String voiceDir;

	public OrderingAdapter16(Context context, List<OrderListBean> orderList,
			List<VoiceFinish> list, MediaPlayer mPlayer) {
		mContext = context;
		fb = FinalBitmap.create(mContext);
		this.orderList = orderList;
		this.list = list;
		this.mPlayer = mPlayer;
		voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public int getCount() {
		// The row count follows orderList directly, so changes to that list show only after the
		// adapter is told its data changed.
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
		// A fresh row is inflated only when the list offers no view to reuse. Otherwise the holder
		// comes back from the tag set when that view was first built.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.orderingadapter16, null);
			holder.fromaddress = (TextView) convertView.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView.findViewById(R.id.toaddress);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.textorder = (LinearLayout) convertView
					.findViewById(R.id.textorder);
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// As in OrderingAdapter, an empty or "null" value empties the recycled view's earlier text.
		if (!TextUtils.isEmpty(orderList.get(position).getStartAddress())
				&& !orderList.get(position).getStartAddress().equals("null")) {
			holder.fromaddress.setText(orderList.get(position).getStartAddress());
		} else {
			holder.fromaddress.setText("");
		}

		if (!TextUtils.isEmpty(orderList.get(position).getEndAddress())
				&& !orderList.get(position).getEndAddress().equals("null")) {
			holder.toaddress.setText(orderList.get(position).getEndAddress());
		} else {
			holder.toaddress.setText("");
		}

		// The price gets a yuan sign in front, so "25" is shown as "￥25". An empty or "null" price
		// leaves the field blank.
		if (!TextUtils.isEmpty(orderList.get(position).getPrice())
				&& !orderList.get(position).getPrice().equals("null")) {
			holder.price.setText("￥" + orderList.get(position).getPrice());
		} else {
			holder.price.setText("");
		}

		// The creation time is shown as it comes, with no empty or "null" check.
		holder.time.setText(orderList.get(position).getCreateTime());
		// A new listener is set on each bind, so the click uses the position this view currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						UnOrderFragmentDetailActivity.class);
				// The whole bean goes into the intent, as OrderListBean is Serializable.
				intent.putExtra("list", orderList.get(position));
				// The label is passed as a plain string extra, separate from the order data in
				// "list".
				intent.putExtra("iszhifu", "支付订单");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so the lookups by id run once per inflated row.
	 */
	public final class ViewHolder {
		public TextView fromaddress;
		public TextView toaddress;
		public TextView time;
		private LinearLayout textorder;
		private LinearLayout contact;
		private LinearLayout jiankong;
		public TextView price;
	}
}
