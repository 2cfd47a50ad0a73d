/*
 * Binds each order to a row of the unorderfragment16 layout, showing addresses, price, car type
 * and creation time, and wires dial, cancel and monitor actions. Rows are reused through a
 * ViewHolder kept in the view tag. Each bind either writes or empties every text field except the
 * time, so a recycled row does not keep the addresses, price or car type of its last order.
 * Cancelling first asks for confirmation in an AlertDialog. Then deleteOrder posts the request,
 * keeps a progress dialog open until the reply, and removes the row from the shared list when the
 * server reports success.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未开始的orderfragment列表
 *
 */
public class UnOrderAdapter16 extends BaseAdapter {
	/**
	 * Same list object the caller passed in; deleteOrder removes from it, so the caller sees the
	 * removal too.
	 */
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private Context mContext;// 运行上下文
	private FinalHttp fh;
	private FinalBitmap fb; // 异步加载图片
	private String voiceDir;
	private MediaPlayer mPlayer;
	// 车型
	private  String[] adapterData =new String []{"小面包车(车长<=2.5米,载重<=1吨)","中面包车(车长<=3.5米,载重<=1.5吨)","微型货车(车长<=3.5米,载重<=2吨)",
	"轻型货车(车长<=6米,载重<=5吨)","中型货车(车长<=10米,载重<=10吨)","大型货车(车长<=10米,载重<=10吨)"};
	// 车图
	private int[] img = {R.drawable.xmbc,R.drawable.zmbc,R.drawable.wxhc,R.drawable.qxhc,R.drawable.zxhc,R.drawable.zxhc};
	/**
	 * Built on demand by startProgressDialog and dropped by stopProgressDialog, so each request
	 * gets a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	/*
	 * 构造函数
	 */
	public UnOrderAdapter16(Context context, List<OrderListBean> orderlist,List<VoiceFinish> list, MediaPlayer mediaPlayer) {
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
		// No bean or id is exposed; the listeners read orderList by position.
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
		// Final so the confirmation callback can read the order id and phone.
		final OrderListBean model = orderList.get(position);
		// Only a new row inflates and looks up its views; a recycled row takes the holder from its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unorderfragment16, null);
			holder.fromaddress = (TextView) convertView.findViewById(R.id.fromaddress); // 来自
			holder.toaddress = (TextView) convertView.findViewById(R.id.toaddress); // 去往
			holder.time = (TextView) convertView.findViewById(R.id.time); // 时间
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact); // 联系方式
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong); // 监控
			holder.textorder = (LinearLayout) convertView.findViewById(R.id.textorder); // 文字
			holder.pingjia=(TextView) convertView.findViewById(R.id.pingjia); // 评价
			holder.pricecount=(TextView) convertView.findViewById(R.id.pricecount); // 金额
			holder.cartype=(TextView) convertView.findViewById(R.id.cartype); // 车型
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 发货地址
		if(!TextUtils.isEmpty(orderList.get(position).getStartAddress())
				&&!orderList.get(position).getStartAddress().equals("null")) {
			// Runs only when the field is neither empty nor the literal text "null"; otherwise the
			// view is emptied.
			holder.fromaddress.setText(orderList.get(position).getStartAddress());
		} else {
			holder.fromaddress.setText("");
		}
		// 到货地址
		if(!TextUtils.isEmpty(orderList.get(position).getEndAddress())
				&&!orderList.get(position).getEndAddress().equals("null")) {
			holder.toaddress.setText(orderList.get(position).getEndAddress());
		} else {
			holder.toaddress.setText("");
		}
		// 运费
		if(!TextUtils.isEmpty(orderList.get(position).getPrice())
				&&!orderList.get(position).getPrice().equals("null")) {
			// The price gets a yuan sign in front, e.g. "80" shows as ￥80.
			holder.pricecount.setText("￥"+orderList.get(position).getPrice());
		} else {
			holder.pricecount.setText("");
		}
		// 车型
		holder.cartype.setText("");
		// For example, code "4" writes the light-truck label (length up to 6 m, load up to 5 t).
		if(!TextUtils.isEmpty(orderList.get(position).getCarModels())) {
			// This layout shows the car type in cartype. Codes outside "1" to "6" leave it
			// empty.
			if (orderList.get(position).getCarModels().equals("1"))
				holder.cartype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			else if (orderList.get(position).getCarModels().equals("2"))
				holder.cartype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			else if (orderList.get(position).getCarModels().equals("3"))
				holder.cartype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			else if (orderList.get(position).getCarModels().equals("4"))
				holder.cartype.setText("轻型货车(车长<=6米,载重<=5吨)");
			else if (orderList.get(position).getCarModels().equals("5"))
				holder.cartype.setText("中型货车(车长<=10米,载重<=10吨)");
			else if (orderList.get(position).getCarModels().equals("6"))
				holder.cartype.setText("大型货车(车长<=10米,载重<=10吨)");
		}
		holder.time.setText(orderList.get(position).getCreateTime());
		// 拨打电话
		holder.contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+orderList.get(position).getPhone()));
				mContext.startActivity(intent);
			}
		});
		//取消订单
		holder.pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button calls deleteOrder; the negative button has a null
				// listener and just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.prompt)
						.setMessage(R.string.deleteorder)
						.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position is the one bound when this row was drawn; a successful
						// delete redraws the list, which rebinds positions.
						deleteOrder(position, model.getOrderId(),model.getPhone());
					}
				}).setNegativeButton(R.string.cancel, null).show();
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
							// The note is toasted whatever the result, but a reply that isn't
							// valid JSON or lacks these keys shows nothing.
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
						// A failed request only closes the dialog; the row stays and nothing is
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
		 * Views looked up once per inflated row and kept in the row's tag.
		 */
		private TextView fromaddress;
		private TextView toaddress;
		private TextView cartype;
		private ImageView carpic;
		private TextView time;
		private LinearLayout contact;
		private LinearLayout jiankong;
		private LinearLayout textorder;
		private TextView pingjia;
		private TextView pricecount;
	}

	/*
	 * 进度条
	 */
	private void startProgressDialog() {
		// The dialog is created lazily with the deleting message; a call while one exists reuses
		// it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage("删除中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next request builds a new dialog; a repeated call does nothing.
			progressDialog = null;
		}
	}
}
