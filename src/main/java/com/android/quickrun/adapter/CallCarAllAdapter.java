/*
 * Shows one row per order: start and end address, car model, remark, plate, price, creation time
 * and a vehicle image fetched from the server. Rows whose send flag is "2" show a voice button in
 * place of the text block. Tapping it plays an audio file, named by the order and kept in the
 * external storage root, through a player that is created lazily and released when the clip ends.
 * The voice list is read at the same index as orderList, so it needs at least as many entries.
 * Other controls start a phone call or open MonitorActivity with the order's driver id.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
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
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CallCarAllAdapter extends BaseAdapter {

	private Context mContext;
	private FinalBitmap fb;
	private LayoutInflater mInflater;
	private List<OrderListBean> orderList;
	/**
	 * Download flags, one per order at the same index; a voice tap plays only when its entry
	 * reports finished.
	 */
	private List<VoiceFinish> list;
	/**
	 * Starts as the player passed in; after a clip completes it is released and set to null, and
	 * the next tap builds a new one.
	 */
	private MediaPlayer mPlayer;
	/**
	 * External storage root; voice file names are resolved directly beneath it.
	 */
	private String voiceDir;

	
	public CallCarAllAdapter(Context context,
			List<OrderListBean> orderList, List<VoiceFinish> list, MediaPlayer mPlayer) {
		mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		// Loads row images asynchronously into their ImageViews from a URL.
		fb = FinalBitmap.create(mContext);
		this.orderList = orderList;
		this.list = list;
		this.mPlayer = mPlayer;
		voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	@Override
	public int getCount() {
		// The row count comes from orderList alone.
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; listeners read the beans through the captured position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up once per new row; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.unorderfragment, null);
			holder.fromaddress = (TextView) convertView
					.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView
					.findViewById(R.id.toaddress);
			holder.goodtype = (TextView) convertView
					.findViewById(R.id.goodtype);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.plateNum = (TextView) convertView
					.findViewById(R.id.plateNum);
			holder.carimg = (ImageView) convertView.findViewById(R.id.carimg);
			holder.ty = (TextView) convertView.findViewById(R.id.ty);
			holder.voice = (ImageView) convertView.findViewById(R.id.voice);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pingjia = (TextView) convertView.findViewById(R.id.pingjia);
			holder.textorder = (LinearLayout) convertView.findViewById(R.id.textorder);
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong);
			holder.pricecount = (TextView) convertView.findViewById(R.id.pricecount);

			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.fromaddress.setText(orderList.get(position).getStartAddress());

		holder.toaddress.setText(orderList.get(position).getEndAddress());

		if (!TextUtils.isEmpty(orderList.get(position).getCarModels()) && !orderList.get(position).getCarModels().equals("null")) {
			holder.goodtype.setText(orderList.get(position).getCarModels() );
		}
		
		// Empty text or the literal "null" counts as no remark and shows a fixed placeholder text.
		if (!TextUtils.isEmpty(orderList.get(position).getRemark()) && !orderList.get(position).getRemark().equals("null")) {
			holder.content.setText(orderList.get(position).getRemark() );
		} else {
			holder.content.setText("暂无备注");
		}
		
		holder.plateNum.setText(orderList.get(position).getPlateNum());
		// Flag "2" marks a voice order, which shows the play button with its start icon and hides
		// the text block; any other flag does the reverse.
		if (orderList.get(position).getIsSend().equals("2")) {
			holder.voice.setVisibility(View.VISIBLE);
			holder.voice.setImageResource(R.drawable.startvoice);
			holder.textorder.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.GONE);
			holder.textorder.setVisibility(View.VISIBLE);
		}
		holder.pricecount.setText( orderList.get(position)
				.getPrice());
		// Listeners are replaced on every bind, so a recycled row always acts on the order at its
		// current position. ACTION_CALL places the call directly rather than opening the dialer.
		holder.contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + orderList.get(position).getPhone()));
				mContext.startActivity(intent);
			}
		});
		holder.jiankong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MonitorActivity.class);
				intent.putExtra("driverid", orderList.get(position).getDriverId());
				mContext.startActivity(intent);
			}
		});
		
		holder.voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until this order's voice entry reports finished, a tap only shows a toast.
				if(list.get(position).isFinish()){
					try 
					{ 
						/* 重置Mediaplayer */ 
						if(null == mPlayer)
							mPlayer = new MediaPlayer(); 
						
						// The path is voiceDir, a slash, then the name, so "/sdcard" and "v1.amr"
						// give "/sdcard/v1.amr"; a missing file throws FileNotFoundException,
						// handled by the IOException branch.
						File file = new File(voiceDir + "/" + orderList.get(position).getVoiceName()); 
						/* 设置设定音频文件的来源 */ 
						FileInputStream fis = new FileInputStream(file);
						
						if(null!=fis && null!=fis.getFD()){
							// The player is reset first, so a tap while a clip still plays, or
							// after a failed prepare, starts this clip afresh.
							mPlayer.reset();
							// The stream is closed once prepare and start have run; the player
							// needs the descriptor only during this call.
							mPlayer.setDataSource(fis.getFD());  
							
							// The listener captures this row's holder, so the icon reset lands on
							// the row that was bound when the tap happened.
							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
							{

								@Override

								public void onCompletion(MediaPlayer mp)

								{
									mPlayer.release(); 
									mPlayer = null;
									holder.voice.setImageResource(R.drawable.startvoice); 

								}

							});
							/* 设置播放的一些相关属性 */ 
							mPlayer.prepare(); 
							/* 开始播放音频 */ 
							mPlayer.start(); 
							// The stop icon stays until playback completes.
							holder.voice.setImageResource(R.drawable.stopvoice); 
						}
						
						fis.close();
						/* 什么事都需要释放，建一个习惯 */ 
						
					} 
					catch (IllegalArgumentException e) 
					{ 
						// These failures are only logged; only an IOException also shows its
						// message to the user.
						e.printStackTrace(); 
					} 
					catch (SecurityException e) 
					{ 
						e.printStackTrace(); 
					} 
					catch (IllegalStateException e) 
					{ 
						e.printStackTrace(); 
					} 
					catch (IOException e) 
					{ 
						ToastUntil.show(mContext, e.getMessage());
						e.printStackTrace(); 
					}
				} else{
					ToastUntil.show(mContext, "语音下载中");
				}
			}
		});

		// An empty time leaves the view's existing text in place.
		if (!TextUtils.isEmpty(orderList.get(position).getCreateTime())) {
			holder.time.setText(orderList.get(position).getCreateTime());
		}

		// Calls the consignee's number instead of the order's contact phone.
		holder.ty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:"
								+ orderList.get(position).getConsigneetel()));
				mContext.startActivity(intent);
			}
		});
		// The URL is the server base, then "img/", then the image name, so "c.jpg" becomes SERVER
		// + "img/c.jpg".
		fb.display(holder.carimg,
				Urls.SERVER + "img/" + orderList.get(position).getCarImg());
		
		return convertView;
	}

	/**
	 * Caches view references for one inflated row and is stored as that row's tag.
	 */
	public final class ViewHolder {
		private TextView fromaddress;// 起始地点
		private TextView toaddress;// 终点地点
		private TextView goodtype;
		private TextView content;
		private TextView plateNum;// 车牌号
		private ImageView carimg;// 车辆头像
		private TextView pingjia;// 我的发货页面 评价
		private TextView ty;
		private ImageView voice;
		private TextView time;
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
