/*
 * Binds orders to a compact row layout showing start and end address, price marked with a yuan
 * sign and creation time, and always hides the lll block. Its contact control calls the order's
 * phone directly, and its monitor control opens MonitorActivity with the driver id. The
 * constructor takes the same voice list, player and image loader as the voice-capable adapter, but
 * each row is built from orderList alone.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.MonitorActivity;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CallCarAllAdapter16 extends BaseAdapter {

	private Context mContext;
	private FinalBitmap fb;
	private LayoutInflater mInflater;
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private MediaPlayer mPlayer;
	private String voiceDir;

	
	public CallCarAllAdapter16(Context context,
			List<OrderListBean> orderList, List<VoiceFinish> list, MediaPlayer mPlayer) {
		mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		fb = FinalBitmap.create(mContext);
		this.orderList = orderList;
		this.list = list;
		this.mPlayer = mPlayer;
		// External storage root, set here but not read by getView.
		voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	@Override
	public int getCount() {
		// The row count is taken from orderList only.
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object or id; listeners read the orders through the captured
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder kept
		// in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.unorderfragment16, null);
			holder.fromaddress = (TextView) convertView
					.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView
					.findViewById(R.id.toaddress);
			holder.ty = (TextView) convertView.findViewById(R.id.ty);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pingjia = (TextView) convertView.findViewById(R.id.pingjia);
			holder.textorder = (LinearLayout) convertView.findViewById(R.id.textorder);
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong);
			holder.pricecount = (TextView) convertView.findViewById(R.id.pricecount);
			holder.lll = (LinearLayout) convertView.findViewById(R.id.lll);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden on every bind, so recycled rows never show it whatever the layout sets.
		holder.lll.setVisibility(View.GONE);
		holder.fromaddress.setText(orderList.get(position).getStartAddress());

		holder.toaddress.setText(orderList.get(position).getEndAddress());

		// The price string gets a yuan sign prefix, so "120" shows as "￥120".
		holder.pricecount.setText("￥" + orderList.get(position)
				.getPrice());
		// Replaced on every bind, so a recycled row calls the phone of the order now at its
		// position. ACTION_CALL dials without opening the dialer first.
		holder.contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + orderList.get(position).getPhone()));
				mContext.startActivity(intent);
			}
		});
		// Opens the monitor screen with the order's driver id under the key "driverid".
		holder.jiankong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MonitorActivity.class);
				intent.putExtra("driverid", orderList.get(position).getDriverId());
				mContext.startActivity(intent);
			}
		});
			
		// An empty time leaves the previous text on the view.
		if (!TextUtils.isEmpty(orderList.get(position).getCreateTime())) {
			holder.time.setText(orderList.get(position).getCreateTime());
		}
		
		return convertView;
	}

	/**
	 * Holds the looked-up views of one row; only some are filled in this layout.
	 */
	public final class ViewHolder {
		private TextView fromaddress;// 起始地点
		private TextView toaddress;// 终点地点
		private TextView plateNum;// 车牌号
		private TextView pingjia;// 我的发货页面 评价
		private TextView ty;
		private TextView time;
		private LinearLayout lll;
		private LinearLayout textorder;
		/**
		 * 联系货主
		 */
		private LinearLayout contact;
		/**
		 * 实时监控
		 */
		private LinearLayout jiankong;
		private TextView pricecount;

	}
}
