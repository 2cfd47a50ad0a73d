/*
 * Binds order beans to rows of R.layout.unorderfragment16 showing start and end address, price and
 * creation time, with the lll block hidden. getView reuses a ViewHolder kept in the row tag and,
 * on every call, attaches click handlers: the contact block opens the dialer with the order's
 * phone, the jiankong block opens MonitorActivity with the driver id, and a tap on the row opens
 * UnOrderFragmentDetailActivity with the whole order bean.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.MonitorActivity;
import com.android.quickrun.activity.order.UnOrderFragmentDetailActivity;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class AssessListAdapter16 extends BaseAdapter{
	private FinalBitmap fb;
	private FinalHttp fh;
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private Context mContext;
	private LayoutInflater mInflater;
	private String [] adapterData = {"小面包车(车长<=2.5米,载重<=1吨)","中面包车(车长<=3.5米,载重<=1.5吨)","微型货车(车长<=3.5米,载重<=2吨)","轻型货车(车长<=6米,载重<=5吨)","中型货车(车长<=10米,载重<=10吨)",
    "大型货车(车长<=10米,载重<=10吨)"};
    private int [] img = {R.drawable.xmbc,R.drawable.zmbc,R.drawable.wxhc,R.drawable.qxhc,R.drawable.zxhc,R.drawable.zxhc};
	/**
	 * orderList must not be null, as getCount and getView read it without a check.
	 */
	public AssessListAdapter16(Context c, List<OrderListBean> orderList,List<VoiceFinish> list,MediaPlayer player) {
		mContext = c;
		this.mInflater = LayoutInflater.from(c);
		this.fb = FinalBitmap.create(c);
		this.orderList = orderList;
		this.list = list;
		mPlayer = player;
		voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath();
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
	private MediaPlayer mPlayer;
	private String voiceDir;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderListBean model = orderList.get(position);
		ViewHolder holder = null;
		// Only new rows are inflated and their child views looked up; recycled rows get their
		// holder back from the tag, so each field below must be set on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.unorderfragment16, null);
			holder.fromaddress = (TextView) convertView
					.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView
					.findViewById(R.id.toaddress);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong);
			holder.textorder = (LinearLayout) convertView.findViewById(R.id.textorder);
			holder.goodtype = (TextView) convertView.findViewById(R.id.goodtype);
			holder.pricecount = (TextView) convertView.findViewById(R.id.pricecount);
			holder.pingjia = (TextView) convertView
					.findViewById(R.id.pingjia);
			holder.lll = (LinearLayout) convertView
					.findViewById(R.id.lll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden on every bind, so recycled rows keep it hidden as well.
		holder.lll.setVisibility(View.GONE);
		
		// The literal string "null" counts as missing, the same as null or empty, and shows empty.
		if(!TextUtils.isEmpty(orderList.get(position).getStartAddress()) && !orderList.get(position).getStartAddress().equals("null")){
			holder.fromaddress.setText(orderList.get(position).getStartAddress());
		}else {
			// Clearing instead of skipping keeps a recycled row from showing the previous order's
			// address.
			holder.fromaddress.setText("");
		}
		if(!TextUtils.isEmpty(orderList.get(position).getEndAddress()) && !orderList.get(position).getEndAddress().equals("null")){
			holder.toaddress.setText(orderList.get(position).getEndAddress());
		}else {
			holder.toaddress.setText("");
		}
		if(!TextUtils.isEmpty(orderList.get(position).getPrice()) && !orderList.get(position).getPrice().equals("null")){
			// The price gets a yuan sign in front, e.g. "120" shows as "￥120".
			holder.pricecount.setText("￥"+ orderList.get(position).getPrice());
		}else {
			holder.pricecount.setText("");
		}
		// Creation time is set as given, with no check for empty or "null" unlike the fields
		// above.
		holder.time.setText(orderList.get(position).getCreateTime());
		
		holder.contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();       
                intent.setAction("android.intent.action.DIAL");      
                intent.setData(Uri.parse("tel:" + orderList.get(position).getPhone()));  
                mContext.startActivity(intent);
			}
		});
		holder.jiankong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MonitorActivity.class);
				intent.putExtra("driverid", orderList.get(position).getDriverId());
				mContext.startActivity(intent);
			}
		});
		// The row's listener is replaced on every bind so a tap opens the detail of the order now
		// at this position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UnOrderFragmentDetailActivity.class);
				// The whole bean is passed, as OrderListBean is Serializable.
				intent.putExtra("list",orderList.get(position));
				// The "iszhifu" extra carries this fixed label string to the detail screen.
				intent.putExtra("iszhifu","评价");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

    /**
     * Caches the row's child views, found once at inflation and kept as the row's tag.
     */
    public final class ViewHolder {
		private TextView fromaddress;
		private TextView toaddress;
		private TextView cartype;
		private TextView time;
		private ImageView carpic;
		private LinearLayout contact;
		private LinearLayout jiankong;
		private LinearLayout textorder;
		private TextView goodtype;
		private TextView pricecount;
		private TextView pingjia;
		private LinearLayout lll;
	}

}
