/*
 * Binds each order in a shared list to a row of the unorderfragment layout and wires that row's
 * actions. getView reuses rows through a ViewHolder kept in the view tag, fills text from the
 * order bean, maps car-model codes "1" to "6" to labels, and attaches dial, cancel, monitor and
 * voice-playback listeners. The MediaPlayer field is a single player shared by all rows; it is
 * released and recreated between clips. Cancelling goes through deleteOrder, which keeps a
 * progress dialog open until the reply and removes the row from the same list when the server
 * reports success.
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
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.view.CustomProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未开始的orderfragment列表
 *
 */
public class UnOrderAdapter extends BaseAdapter {
	/**
	 * Same list object the caller passed in: getCount and getView index it by position, and
	 * deleteOrder removes from it, so the caller sees the removal too.
	 */
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private Context mContext;// 运行上下文
	private FinalHttp fh;
	private FinalBitmap fb; // 异步加载图片
	private String voiceDir;
	/**
	 * Starts as the caller's player; it is set to null when a clip completes and rebuilt on the
	 * next voice click.
	 */
	private MediaPlayer mPlayer;
	// 车型
	private  String[] adapterData =new String []{"小面包车(车长<=2.5米,载重<=1吨)","中面包车(车长<=3.5米,载重<=1.5吨)","微型货车(车长<=3.5米,载重<=2吨)",
	"轻型货车(车长<=6米,载重<=5吨)","中型货车(车长<=10米,载重<=10吨)","大型货车(车长<=10米,载重<=10吨)"};
	// 车图
	private int[] img = {R.drawable.xmbc,R.drawable.zmbc,R.drawable.wxhc,R.drawable.qxhc,R.drawable.zxhc,R.drawable.zxhc};
	/**
	 * Built on demand by startProgressDialog and cleared by stopProgressDialog, so each delete
	 * request gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/*
	 * 构造函数
	 */
	public UnOrderAdapter(Context context, List<OrderListBean> orderlist,List<VoiceFinish> list, MediaPlayer mediaPlayer) {
		this.mContext = context;
		this.fh = new FinalHttp();
		this.fb = FinalBitmap.create(context);
		this.orderList=orderlist;
		this.list=list;
		mPlayer=mediaPlayer;
		// 录音文件所在目录
		voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/*
	 * 得到Item的总数
	 */
	@Override
	public int getCount() {
		return orderList.size();
	}

	/*
	 * 得到Item代表的对象
	 */
	@Override
	public Object getItem(int position) {
		// No bean or id is exposed here; the listeners read orderList by position instead.
		return null;
	}

	/*
	 * 得到Item的id
	 */
	@Override
	public long getItemId(int id) {
		return 0;
	}

	/*
	 * 得到Item的View视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// model is final so the cancel listener can read its id and phone; the other listeners
		// re-read orderList when clicked.
		final OrderListBean model = orderList.get(position);

		// Only a new row inflates the layout and looks up its views; a recycled row takes the
		// holder saved in its tag, and the values below are written on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unorderfragment, null);
			holder.fromaddress = (TextView) convertView.findViewById(R.id.fromaddress); // 来自
			holder.toaddress = (TextView) convertView.findViewById(R.id.toaddress); // 去往
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.content=(TextView) convertView.findViewById(R.id.content); // 配送内容
			holder.plateNum=(TextView) convertView.findViewById(R.id.plateNum); //车牌
			holder.carimg=(ImageView) convertView.findViewById(R.id.carimg); //车图
			holder.time = (TextView) convertView.findViewById(R.id.time); // 时间
			holder.voice = (ImageView) convertView.findViewById(R.id.voice); // 声音
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact); // 联系方式
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong); // 监控
			holder.textorder = (LinearLayout) convertView.findViewById(R.id.textorder); // 文字
			holder.goodtype=(TextView) convertView.findViewById(R.id.goodtype); // 车型
			holder.pingjia=(TextView) convertView.findViewById(R.id.pingjia); // 评价
			holder.pricecount=(TextView) convertView.findViewById(R.id.pricecount); // 金额
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 发货地址
		if(!TextUtils.isEmpty(orderList.get(position).getStartAddress())
				&&!orderList.get(position).getStartAddress().equals("null")) {
			// Addresses, price, remark and plate are shown only when they are neither empty nor
			// the literal text "null".
			holder.fromaddress.setText(orderList.get(position).getStartAddress());
		}
		// 到货地址
		if(!TextUtils.isEmpty(orderList.get(position).getEndAddress())
				&&!orderList.get(position).getEndAddress().equals("null")) {
			holder.toaddress.setText(orderList.get(position).getEndAddress());
		}
		// 运费
		if(!TextUtils.isEmpty(orderList.get(position).getPrice())
				&&!orderList.get(position).getPrice().equals("null")) {
			// The price gets a yuan sign in front, e.g. "35" shows as ￥35.
			holder.pricecount.setText("￥"+orderList.get(position).getPrice());
		}
		// 车型
		if(!TextUtils.isEmpty(orderList.get(position).getCarModels())) {
			// Codes "1" to "6" each select a label; any other code leaves goodtype as it is.
			if (orderList.get(position).getCarModels().equals("1"))
				holder.goodtype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			else if (orderList.get(position).getCarModels().equals("2"))
				holder.goodtype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			else if (orderList.get(position).getCarModels().equals("3"))
				holder.goodtype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			else if (orderList.get(position).getCarModels().equals("4"))
				holder.goodtype.setText("轻型货车(车长<=6米,载重<=5吨)");
			else if (orderList.get(position).getCarModels().equals("5"))
				holder.goodtype.setText("中型货车(车长<=10米,载重<=10吨)");
			else if (orderList.get(position).getCarModels().equals("6"))
				holder.goodtype.setText("大型货车(车长<=10米,载重<=10吨)");
		}
		//送货内容
		if(!TextUtils.isEmpty(orderList.get(position).getRemark())
				&&!orderList.get(position).getRemark().equals("null")) {
			holder.content.setText(orderList.get(position).getRemark());
		}
		//车牌号
		if(!TextUtils.isEmpty(orderList.get(position).getPlateNum())
				&&!orderList.get(position).getPlateNum().equals("null")) {
			holder.plateNum.setText(orderList.get(position).getPlateNum());
		}
		// 车型
		if(!TextUtils.isEmpty(orderList.get(position).getCarModels())) {
			// Code n selects adapterData[n-1]; for example "3" gives adapterData[2], the micro
			// truck label.
			if (model.getCarModels().equals("1"))
				holder.goodtype.setText(adapterData[0]);
			else if (model.getCarModels().equals("2"))
				holder.goodtype.setText(adapterData[1]);
			else if (model.getCarModels().equals("3"))
				holder.goodtype.setText(adapterData[2]);
			else if (model.getCarModels().equals("4"))
				holder.goodtype.setText(adapterData[3]);
			else if (model.getCarModels().equals("5"))
				holder.goodtype.setText(adapterData[4]);
			else if (model.getCarModels().equals("6"))
				holder.goodtype.setText(adapterData[5]);

		}
		holder.time.setText(orderList.get(position).getCreateTime());
		// 判断文字订单还是语音订单
		if (orderList.get(position).getIsSend().equals("2")) {
			// isSend "2" marks a voice order: the play icon is shown and the text block hidden.
			// Any other value shows the text block instead.
			holder.voice.setVisibility(View.VISIBLE);
			holder.textorder.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.GONE);
			holder.textorder.setVisibility(View.VISIBLE);
		}
		// 拨打电话
		holder.contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+orderList.get(position).getPhone()));
				mContext.startActivity(intent);
			}
		});
		//取消订单
		holder.pingjia.setText("取消订单");
		// On this screen the pingjia view serves as the cancel button on every row.
		holder.pingjia.setTextSize(14);
		holder.pingjia.setVisibility(View.VISIBLE);
		holder.pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is the one bound when this row was drawn; after a successful
				// delete, notifyDataSetChanged rebinds the rows so later clicks get current
				// positions.
				deleteOrder(position,model.getOrderId(),model.getPhone());
			}
		});
		// 点击跳转司机跟踪页面,传递ID
		holder.jiankong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MonitorActivity receives the order's driver id under the key "driverid".
				Intent intent = new Intent(mContext,MonitorActivity.class);
				intent.putExtra("driverid", orderList.get(position).getDriverId());
				mContext.startActivity(intent);
			}
		});
		// Final copy so the anonymous listeners below can change this row's icon.
		final ViewHolder holder1 = holder;
		// 播放录音
		holder.voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A null player means the last clip finished and released it, so a new one is
					// built.
					if (mPlayer == null) {
						// 新建一个MediaPlayer对象，并设置监听
						mPlayer = new MediaPlayer();
					}
					// The recording is looked up by name directly under the external storage root.
					// A missing file raises FileNotFoundException, which is caught below as an
					// IOException.
					File pathVoice = new File(voiceDir + "/" +orderList.get(position).getVoiceName());
					FileInputStream fis = new FileInputStream(pathVoice);

					if (fis != null && fis.getFD() != null) {
						// reset drops the source of a clip still playing or of a failed prepare
						mPlayer.reset();
						mPlayer.setDataSource(fis.getFD());
						// On completion the player is released and the field cleared, so the next
						// click builds a new player, and the icon returns to start.
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mPlayer.release();
								mPlayer = null;
								holder1.voice.setImageResource(R.drawable.startvoice);
							}
						});
						// prepare blocks until the file is ready, so start runs on a prepared
						// player; the icon then switches to stop.
						mPlayer.prepare();
						mPlayer.start();
						holder1.voice.setImageResource(R.drawable.stopvoice);
					}
					fis.close();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// Only I/O errors, including a missing file, reach the user as a toast; the
					// other failures are just logged.
					ToastUntil.show(mContext, e.getMessage());
					e.printStackTrace();
				}
			}
		});
		//车图
		if(!TextUtils.isEmpty(orderList.get(position).getCarImg())
				&&!orderList.get(position).getCarImg().equals("null")) {
			// FinalBitmap loads the car image asynchronously from the server's img/ path; e.g. the
			// name a.png becomes Urls.SERVER + "img/a.png".
			fb.display(holder.carimg, Urls.SERVER + "img/" + orderList.get(position).getCarImg());
		}
		return convertView;
	}

	// 取消订单
	public void deleteOrder(final int position,String OrderId,String driverphone){
		// The dialog stays up until either callback fires.
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(mContext);
		// The body is the JSON that RequestParam builds from the order id and phone.
		httppost.post(Urls.DELETEORDER, new RequestParam().deleteOrder(OrderId,driverphone).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						stopProgressDialog();
						try {
							JSONObject jsonobject = new JSONObject(value);
							// Result "0" means success: the row is removed and the list redrawn.
							// The server's note is toasted whatever the result, but a reply that
							// isn't valid JSON or lacks these keys shows nothing.
							if(jsonobject.getString("result").equals("0")){
								orderList.remove(position);//成功后 移除对应item
								notifyDataSetChanged();
							}
							ToastUntil.show(mContext, jsonobject.getString("note"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, String value,	Throwable t) {
						// A failed request only closes the dialog; the row stays and no message is
						// shown.
						stopProgressDialog();
					}
				});
	}

	/**
	 * 放置组件
	 */
	public final class ViewHolder {
		/**
		 * Views looked up once per inflated row and kept in that row's tag.
		 */
		private TextView fromaddress;
		private TextView toaddress;
		private TextView cartype;
		private ImageView carpic;
		private TextView time;
		private ImageView voice;
		private LinearLayout contact;
		private LinearLayout jiankong;
		private TextView content;
		private TextView plateNum;
		private LinearLayout textorder;
		private TextView goodtype;
		private ImageView carimg;
		private TextView pingjia;
		private TextView pricecount;
	}

	/*
	 * 进度条
	 */
	private void startProgressDialog() {
		// The dialog is built lazily with the deleting message; a call while one exists reuses it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("删除中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next request builds a new dialog; a second call does nothing.
			progressDialog = null;
		}
	}
}
