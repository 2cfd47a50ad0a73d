/*
 * Lists drivers' vehicles and lets the user either place an order with the chosen driver at once
 * or open the order-entry screen for that driver. The constructor reads the pending shipment's
 * details from the "account" store a single time, so every order created from this list uses the
 * values present at construction. Each row shows the vehicle state, model, photo, driver name,
 * plate and rating count. Tapping the row starts an order, tapping the rating count opens the
 * driver details, and tapping the phone area dials the driver. createInputOrder posts the stored
 * shipment together with the chosen driver id, keeps a progress dialog up while the request runs,
 * and opens the order list when the reply contains a "detail" object.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.find.DriverDetailActivity;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.send.InputSendActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class CallMyCareAdapter extends BaseAdapter {
	private List<CarList> list;
	private LayoutInflater mInflater;
	private Context mContext;
	private String fromAddress;
	private String toAddress;
	private String remark;
	private String toPerson;
	private String toPhone;
	private String longitude;
	private String latitude;
	private String price;
	private String avoidCongestions;
	private String noFreeWays;
	private String avoidChargess;
	private String sendtime;
	private String carType;
	private String goodType;
	private String tuoyungong;
	private CustomProgressDialog progressDialogs = null;

	public CallMyCareAdapter(Context context, List<CarList> list,
			boolean issendsuche) {
		// Each shipment value is read with a null default from the "account" store. The values are
		// captured here and never read again, so later changes to the stored shipment do not reach
		// this adapter.
		fromAddress = Utils.obtainData(context, "fromAddresset", null,
				"account");
		toAddress = Utils.obtainData(context, "toaddress", null, "account");
		remark = Utils.obtainData(context, "remark", null, "account");

		toPerson = Utils.obtainData(context, "topeople", null, "account");
		toPhone = Utils.obtainData(context, "tophone", null, "account");

		latitude = Utils.obtainData(context, "la", null, "account");
		longitude = Utils.obtainData(context, "lb", null, "account");
		price = Utils.obtainData(context, "price", null, "account");
		avoidCongestions = Utils.obtainData(
				context, "avoidCongestions", null, "account");
		noFreeWays = Utils.obtainData(context,
				"noFreeWays", null, "account");
		avoidChargess = Utils.obtainData(context,
				"avoidChargess", null, "account");
		sendtime = Utils.obtainData(context,
				"sendtime", null, "account");
		carType = Utils.obtainData(context, "carType", null,
				"account");
		goodType = Utils.obtainData(context,
				"goodType", null, "account");
		tuoyungong = Utils.obtainData(context,
				"tuoyungong", null, "account");
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// FinalBitmap loads row photos asynchronously in getView. Its field is declared near the
		// end of the class.
		fb = FinalBitmap.create(context);
		this.list = list;
		// issendsuche decides what a row tap does: true places the order immediately through
		// createInputOrder, and false opens InputSendActivity with the driver id and vehicle
		// model.
		this.issendsuche = issendsuche;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// getItem and getItemId return fixed placeholders. getView reads rows directly from list
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	private boolean issendsuche;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row's CarList is taken before the view is recycled or inflated, so the click
		// listeners below capture this position's data rather than that of a recycled row.
		final CarList carList = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.mycarknowadapter, null);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.carnum = (TextView) convertView.findViewById(R.id.carnum);
			holder.adress_rec = (TextView) convertView
					.findViewById(R.id.adress_rec);
			holder.accesstime = (TextView) convertView
					.findViewById(R.id.accesstime);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tuisonggood = (TextView) convertView
					.findViewById(R.id.tuisonggood);
			holder.headurl = (ImageView) convertView
					.findViewById(R.id.headurl);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			holder.phonetel = (LinearLayout) convertView
					.findViewById(R.id.phonetel);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.yingyun = (TextView) convertView.findViewById(R.id.yingyun);



			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The text is cleared first because a recycled view may still show the previous row's
		// state. Only state codes "2", "3" and "4" set a label; any other code leaves the field
		// blank.
		holder.yingyun.setText("");
		if (!TextUtils.isEmpty(carList.getState())) {
			if (carList.getState().equals("2")) {
				holder.yingyun.setText("回程");
			} else {
				if (carList.getState().equals("3")) {
					holder.yingyun.setText("营运");
				} else if (carList.getState().equals("4")) {
					holder.yingyun.setText("停运");
				}
			}

		}
		// The text is cleared for the same recycling reason. Model codes "1" to "6" map to vehicle
		// size descriptions, and any other code leaves the field empty.
		holder.cartype.setText("");
		if (!TextUtils.isEmpty(carList.getModels())) {
			if (carList.getModels().equals("1")) {
				holder.cartype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			} else if (carList.getModels().equals("2")) {
				holder.cartype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			} else if (carList.getModels().equals("3")) {
				holder.cartype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			} else if (carList.getModels().equals("4")) {
				holder.cartype.setText("轻型货车(车长<=6米,载重<=5吨)");
			} else if (carList.getModels().equals("5")) {
				holder.cartype.setText("中型货车(车长<=10米,载重<=10吨)");
			} else if (carList.getModels().equals("6")) {
				holder.cartype.setText("大型货车(车长<=10米,载重<=10吨)");
			}

		}
		// The placeholder is set first so a recycled row does not keep another driver's photo. It
		// stays in place when the image name is empty or is the literal text "null".
		holder.headurl.setImageResource(R.drawable.carfail);
		if (!TextUtils.isEmpty(carList.getCarImg())) {
			if(!"null".equals(carList.getCarImg())){
				// 加载图片
				fb.display(holder.headurl,
				Urls.SERVER + "img/"+carList.getCarImg());
			}

		}

		holder.name.setText(carList.getDriverName());
		holder.carnum.setText(carList.getPlateNum());
		// For example, twelve assessments display as "评价(12)".
		holder.accesstime.setText("评价(" + carList.getAssessTimes() + ")");
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (issendsuche) {
					createInputOrder(carList.getDriverId());
				} else {
					Intent in = new Intent(mContext, InputSendActivity.class);
					in.putExtra("driverid", carList.getDriverId());
					in.putExtra("carType", carList.getModels());
					mContext.startActivity(in);
				}

			}
		});

		holder.accesstime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(mContext, DriverDetailActivity.class);
				in.putExtra("driverid", carList.getDriverId());
				in.putExtra("numphone", carList.getWithCarTel());
				in.putExtra("carimg", carList.getCarImg());
				mContext.startActivity(in);
			}
		});
		holder.phonetel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ carList.getWithCarTel()));
				mContext.startActivity(in);
			}
		});
		return convertView;
	}

	/**
	 * Caches each row's child views so that findViewById runs only when a row is first inflated.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView carnum;
		public TextView adress_rec;
		public TextView accesstime;
		public TextView tel;
		public TextView cartype;
		public TextView tuisonggood;
		public ImageView headurl;
		public LinearLayout ll;
		public LinearLayout phonetel;
		public TextView yingyun;
	}

	/**
	 * Only the driver id comes from the tapped row; every other order field was read in the
	 * constructor.
	 */
	public void createInputOrder(String drivered) {

		// The dialog is shown before the request starts. All three outcomes dismiss it: success,
		// unparsable JSON and request failure.
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(mContext);
		String url = Urls.CREATEINPUTORDER;
		RequestParam requestParam = new RequestParam();
		String content = requestParam.createInputOrder(mContext, fromAddress,
				toAddress, remark, toPerson, toPhone, drivered, true, latitude,
				longitude, price, avoidCongestions, noFreeWays, avoidChargess,
				sendtime, carType, goodType, tuoyungong).toString();
		httppost.post(url, content, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(content);
					// getJSONObject throws JSONException when "detail" is missing or is not an
					// object. Only replies that carry it open OrderListSeeActivity; any other
					// reply just closes the dialog.
					jsonobject.getJSONObject("detail");
					stopProgressDialog();
					Intent in = new Intent(mContext, OrderListSeeActivity.class);
					mContext.startActivity(in);
				} catch (JSONException e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				stopProgressDialog();
			}
		});

	}

	private FinalBitmap fb;



	/**
	 * 开启提示框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily and discarded in stopProgressDialog, so each request gets a
		// fresh dialog.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(mContext);
			progressDialogs.setMessage("加载中...");
		}
		progressDialogs.show();
	}

	/**
	 * 关闭提示框
	 */
	private void stopProgressDialog() {
		// The null check lets stop run safely without a matching start. Setting the field to null
		// makes the next start build a new dialog.
		if (progressDialogs != null) {
			progressDialogs.dismiss();
			progressDialogs = null;
		}
	}
}
