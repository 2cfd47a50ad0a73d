/*
 * Lists saved shipping or receiving addresses, each row showing the consignee, the phone number
 * and the address text. The edit label opens AddNewAddressActivity for a result with request code
 * 1. It passes the GetAddress as "modle" and the issend flag given to the constructor, so the
 * hosting activity's onActivityResult handles the outcome.
 */
package com.android.quickrun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.send.AddNewAddressActivity;
import com.android.quickrun.model.GetAddress;

import java.util.List;

/**
 * 发货/收货地址列表，每条可进入修改
 */
public class SendAdsAdapter extends BaseAdapter {
	/**
	 * This field is public, so the host can read or replace the rows; getCount treats a null list
	 * as zero rows.
	 */
	public List<GetAddress> list;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Passed unchanged to the edit screen; this adapter never reads it itself.
	 */
	private boolean issend;

	public SendAdsAdapter(Context context, List<GetAddress> list, boolean issend) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.issend = issend;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The address is held in a final local before binding, so the click listener captures this
		// row's entry and not whatever the recycled view showed before.
		final GetAddress address = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sendads_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.fromaddress = (TextView) convertView.findViewById(R.id.fromaddress);
			holder.edit = (TextView) convertView.findViewById(R.id.edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(address.getConsignee());
		holder.tel.setText(address.getConsigneeTel());
		holder.fromaddress.setText(address.getAddressName());
		// 修改地址：AddNewAddressActivity读取modle，返回后列表页重新加载
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is later cast to Activity to call startActivityForResult, so this
				// adapter must be built with an Activity and not an application context.
				Intent intent = new Intent(mContext, AddNewAddressActivity.class);
				intent.putExtra("modle", address);
				intent.putExtra("issend", issend);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView tel;
		public TextView fromaddress;
		public TextView edit;
	}
}
