/*
 * Binds a list of order beans to rows of R.layout.unorderfragment for orders that can be rated.
 * getView reuses a ViewHolder kept in the row tag and fills the address, price, remark, plate,
 * car-model label and time texts. It then attaches click handlers that open the comment screen,
 * the dialer, the monitor screen, or play the order's voice clip from external storage. One
 * MediaPlayer, passed in or created on first tap, is shared by all rows and released and set to
 * null each time a clip finishes. Car images come from the server through FinalBitmap.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.android.quickrun.activity.order.CommentActivity;
import com.android.quickrun.activity.order.MonitorActivity;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

public class AssessListAdapter extends BaseAdapter{
	private FinalBitmap fb;
	private FinalHttp fh;
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Car-model labels indexed by code minus one; the second car-model pass in getView reads them,
	 * e.g. code "4" picks adapterData[3].
	 */
	private String [] adapterData = {"小面包车(车长<=2.5米,载重<=1吨)","中面包车(车长<=3.5米,载重<=1.5吨)","微型货车(车长<=3.5米,载重<=2吨)","轻型货车(车长<=6米,载重<=5吨)","中型货车(车长<=10米,载重<=10吨)",
            "大型货车(车长<=10米,载重<=10吨)"};
    private int [] img = {R.drawable.xmbc,R.drawable.zmbc,R.drawable.wxhc,R.drawable.qxhc,R.drawable.zxhc,R.drawable.zxhc};
	/**
	 * orderList must not be null, as getCount and getView read it without a check; the player may
	 * be null, in which case the voice click creates one. voiceDir is read once here, so clips are
	 * looked up under the external storage root as it was at construction.
	 */
	public AssessListAdapter(Context c, List<OrderListBean> orderList,List<VoiceFinish> list,MediaPlayer player) {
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
		// The row count follows orderList directly, so after the list changes the adapter must be
		// told (notifyDataSetChanged) for the list view to query it again.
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
	/**
	 * Shared by every row; created when null and set back to null by the completion handler after
	 * each clip.
	 */
	private MediaPlayer mPlayer;
	private String voiceDir;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderListBean model = orderList.get(position);
		ViewHolder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag, so every field below must be set on each call or it keeps the
		// previous row's value.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.unorderfragment, null);
			holder.fromaddress = (TextView) convertView
					.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView
					.findViewById(R.id.toaddress);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.plateNum = (TextView) convertView.findViewById(R.id.plateNum);
			holder.carimg = (ImageView) convertView.findViewById(R.id.carimg);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.voice = (ImageView) convertView.findViewById(R.id.voice);
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong);
			holder.textorder = (LinearLayout) convertView.findViewById(R.id.textorder);
			holder.goodtype = (TextView) convertView.findViewById(R.id.goodtype);
			holder.pricecount = (TextView) convertView.findViewById(R.id.pricecount);
			holder.pingjia = (TextView) convertView
					.findViewById(R.id.pingjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The literal string "null" counts as missing, the same as null or empty, and shows empty.
		if(!TextUtils.isEmpty(orderList.get(position).getStartAddress()) && !orderList.get(position).getStartAddress().equals("null")){
			holder.fromaddress.setText(orderList.get(position).getStartAddress());
		}else {
			// Clearing instead of skipping is needed because a recycled row would otherwise still
			// show the previous order's start address.
			holder.fromaddress.setText("");
		}
		if(!TextUtils.isEmpty(orderList.get(position).getEndAddress()) && !orderList.get(position).getEndAddress().equals("null")){
			holder.toaddress.setText(orderList.get(position).getEndAddress());
		}else {
			holder.toaddress.setText("");
		}
		if(!TextUtils.isEmpty(orderList.get(position).getPrice()) && !orderList.get(position).getPrice().equals("null")){
			// The price gets a yuan sign in front, e.g. "35" shows as "￥35".
			holder.pricecount.setText("￥"+ orderList.get(position).getPrice());
		}else {
			holder.pricecount.setText("");
		}
		// Codes "1" to "6" set the goodtype text. Any other code shows empty.
		holder.goodtype.setText("");
		if(!TextUtils.isEmpty(orderList.get(position).getCarModels())){
			if(orderList.get(position).getCarModels().equals("1")){
				holder.goodtype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			}else if(orderList.get(position).getCarModels().equals("2")){
				holder.goodtype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			}else if(orderList.get(position).getCarModels().equals("3")){
				holder.goodtype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			}else if(orderList.get(position).getCarModels().equals("4")){
				holder.goodtype.setText("轻型货车(车长<=6米,载重<=5吨)");
			}else if(orderList.get(position).getCarModels().equals("5")){
				holder.goodtype.setText("中型货车(车长<=10米,载重<=10吨)");
			}else if(orderList.get(position).getCarModels().equals("6")){
				holder.goodtype.setText("大型货车(车长<=10米,载重<=10吨)");
			}
		}if(!TextUtils.isEmpty(orderList.get(position).getRemark()) && !orderList.get(position).getRemark().equals("null")){
			holder.content.setText(orderList.get(position).getRemark());
		}else {
			holder.content.setText("");
		}
		if(!TextUtils.isEmpty(orderList.get(position).getPlateNum()) && !orderList.get(position).getPlateNum().equals("null")){
			holder.plateNum.setText(orderList.get(position).getPlateNum());
		}else {
			holder.plateNum.setText("");
		}
		// Chooses the label again from adapterData, with code n at index n-1; e.g. "5" gives
		// adapterData[4], the same text the first block set.
		if(!TextUtils.isEmpty(orderList.get(position).getCarModels())){
			if(model.getCarModels().equals("1")){
				holder.goodtype.setText(adapterData[0]);
			}else if (model.getCarModels().equals("2")){
				holder.goodtype.setText(adapterData[1]);
			}else if (model.getCarModels().equals("3")){
				holder.goodtype.setText(adapterData[2]);
			}else if (model.getCarModels().equals("4")){
				holder.goodtype.setText(adapterData[3]);
			}else if (model.getCarModels().equals("5")){
				holder.goodtype.setText(adapterData[4]);
			}else if (model.getCarModels().equals("6")){
				holder.goodtype.setText(adapterData[5]);
			}
		}
		// The rate button is shown and its listener replaced on each bind, so a click uses this
		// call's position, not that of the order the view showed before.
		holder.pingjia.setVisibility(View.VISIBLE);
		holder.pingjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,CommentActivity.class);
				intent.putExtra("orderid", orderList.get(position).getOrderId());
				intent.putExtra("driverid", orderList.get(position).getDriverId());
				mContext.startActivity(intent);
			}
		});
		holder.time.setText(orderList.get(position).getCreateTime());
		// An isSend of "2" marks a voice order: the play icon shows and the text block hides; any
		// other value shows the text block instead.
		if(orderList.get(position).getIsSend().equals("2")){
			holder.voice.setVisibility(View.VISIBLE);
			holder.textorder.setVisibility(View.GONE);
		}else {
			holder.voice.setVisibility(View.GONE);
			holder.textorder.setVisibility(View.VISIBLE);
		}
		
		holder.contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();       
                // ACTION_DIAL opens the dialer with the order's phone number filled in; it does
                // not place the call.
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
		// Captured at bind time so the click and completion handlers below can change this row's
		// voice icon.
		final ViewHolder voiceHolder = holder;
		holder.voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Created lazily because the completion handler sets the shared player to null
					// after each clip.
					if(mPlayer==null){
						mPlayer = new MediaPlayer();
					}
					// The path is the storage root, a slash and the bean's voice name; e.g. root
					// "/sdcard" and name "a.amr" give "/sdcard/a.amr".
					File playFile = new File(voiceDir + "/" + orderList.get(position).getVoiceName());
					FileInputStream fis=new FileInputStream(playFile);
					if(fis!=null&&fis.getFD()!=null){ 
						// While a clip still plays, or after a failed prepare, the player already
						// has a source, so it is reset first.
						mPlayer.reset();
						mPlayer.setDataSource(fis.getFD());
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								// Releasing frees the player's native resources; setting it to
								// null makes the next tap build a new player, and the icon goes
								// back to the start image.
								mPlayer.release();	
								mPlayer = null;
								voiceHolder.voice.setImageResource(R.drawable.startvoice);
							}
						});
						mPlayer.prepare();
						mPlayer.start();
						// The icon shows the stop image while the clip plays.
						voiceHolder.voice.setImageResource(R.drawable.stopvoice);
					}
					fis.close();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// Only I/O failures, including a missing file, reach the user as a toast; the
					// other caught exceptions are only printed.
					ToastUntil.show(mContext,e.getMessage());
					e.printStackTrace();
				}
			}
		});
		// FinalBitmap fetches the image from the server's img path, showing the carfail bitmap
		// while loading and if loading fails; with no image name the call is skipped.
		if(!TextUtils.isEmpty(orderList.get(position).getCarImg()) && !orderList.get(position).getCarImg().equals("null")){
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.carfail);
			fb.display(holder.carimg, Urls.SERVER + "img/"+ orderList.get(position).getCarImg(), bmp, bmp);
		}
		return convertView;
	}

    /**
     * Holds the row's child views, found once at inflation and kept as the row's tag.
     */
    public final class ViewHolder {
		private TextView fromaddress;
		private TextView toaddress;
		private TextView cartype;
		private TextView time;
		private TextView content;
		private TextView plateNum;
		private ImageView voice;
		private ImageView carpic;
		private ImageView carimg;
		private LinearLayout contact;
		private LinearLayout jiankong;
		private LinearLayout textorder;
		private TextView goodtype;
		private TextView pricecount;
		private TextView pingjia;
	}

}
