/*
 * Collects a new shipment and sends it to nearby drivers, to one chosen driver, or to the user's
 * familiar drivers. Addresses, goods type and car type come back from picker screens through
 * onActivityResult, keyed by request code; checkInput then validates the form, stamps the send
 * time and saves the whole order into the account preferences. createInputOrder posts the order
 * and, on success, opens either the order list when a driver was given, or the waiting screen with
 * every field and the new order id. The familiar-driver button skips the post and leaves the saved
 * order for the next screen.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.set.MyCarknowActivity;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录入发货：发货地址、收货地址与收货人、货物类型、车型、运费，发给附近车辆或熟车
 */
public class InputSendActivity extends BaseAcitivty {
	private TextView back, fromaddress, toaddress, goodtype, cartype;
	private EditText topeoples, tophones, pricecount, remark;
	private Button call_care, call_knowcare;
	/**
	 * carType and goodType hold the codes the pickers return under count, not the shown text;
	 * sendtime is set only by checkInput.
	 */
	private String driverid, carType, goodType, latitude, longitude, sendtime;
	// 避开拥堵、不走免费道路、避开收费道路、托运工：录入界面不提供，均为"0"
	private String avoidCongestions = "0", noFreeWays = "0", avoidChargess = "0", tuoyungong = "0";
	private CustomProgressDialog progressDialog = null;
	/**
	 * The index is the car-type code minus one, so code "1" shows the first entry and code "6" the
	 * last.
	 */
	private String[] carTypes = { "小面包车(车长<=2.5米,载重<=1吨)", "中面包车(车长<=3.5米,载重<=1.5吨)",
			"微型货车(车长<=3.5米,载重<=2吨)", "轻型货车(车长<=6米,载重<=5吨)", "中型货车(车长<=10米,载重<=10吨)",
			"大型货车(车长<=10米,载重<=10吨)" };

	@Override
	public int getContentView() {
		return R.layout.inputsendactivity;
	}

	@Override
	protected void initViews() {
		back = (TextView) getView(R.id.back);
		fromaddress = (TextView) getView(R.id.fromaddress);
		toaddress = (TextView) getView(R.id.toaddress);
		goodtype = (TextView) getView(R.id.goodtype);
		cartype = (TextView) getView(R.id.cartype);
		topeoples = (EditText) getView(R.id.topeoples);
		tophones = (EditText) getView(R.id.tophones);
		pricecount = (EditText) getView(R.id.pricecount);
		remark = (EditText) getView(R.id.remark);
		call_care = (Button) getView(R.id.call_care);
		call_knowcare = (Button) getView(R.id.call_knowcare);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		fromaddress.setOnClickListener(this);
		toaddress.setOnClickListener(this);
		goodtype.setOnClickListener(this);
		cartype.setOnClickListener(this);
		call_care.setOnClickListener(this);
		call_knowcare.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		driverid = getIntent().getStringExtra("driverid");
		// 从发货界面进来带有定位；从熟车/司机详情进来则用登录时保存的位置
		latitude = getIntent().getStringExtra("la");
		longitude = getIntent().getStringExtra("lb");
		// Only latitude is tested: when the intent has no la, both coordinates come from the
		// account store.
		if (TextUtils.isEmpty(latitude)) {
			latitude = Utils.obtainData(this, "la", null, "account");
			longitude = Utils.obtainData(this, "lo", null, "account");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("locationaddress"))) {
			fromaddress.setText(getIntent().getStringExtra("locationaddress"));
		}
		carType = getIntent().getStringExtra("carType");
		if (!TextUtils.isEmpty(carType)) {
			// A car type passed in locks the picker even when the code falls outside 1–6 and no
			// text can be shown.
			cartype.setEnabled(false);
			// The regex admits a single digit from 1 to 6, so Integer.valueOf(carType) - 1 stays
			// within 0..5 of carTypes.
			if (carType.matches("[1-6]")) {
				cartype.setText(carTypes[Integer.valueOf(carType) - 1]);
			}
		}
		// 指定了司机时直接推送给该司机
		if (!TextUtils.isEmpty(driverid)) {
			// Hiding call_knowcare leaves call_care as the only send button, and its request then
			// carries this driver id.
			call_knowcare.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fromaddress:
			intent = new Intent(this, SendGoodAddressActivity.class);
			// Request codes: 1 is the sender address, 4 the receiver address, 2 the car type and 3
			// the goods type; onActivityResult branches on them.
			startActivityForResult(intent, 1);
			break;
		case R.id.toaddress:
			intent = new Intent(this, SendGoodAddressActivity.class);
			intent.putExtra("issend", true);
			startActivityForResult(intent, 4);
			break;
		case R.id.cartype:
			intent = new Intent(this, SelectCarTypeActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.goodtype:
			intent = new Intent(this, SelectGoodTypeActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.call_care:
			// checkInput must pass first, because createInputOrder relies on the sendtime it sets.
			if (checkInput()) {
				createInputOrder();
			}
			break;
		case R.id.call_knowcare:
			// 熟车列表(CallMyCareAdapter)从account里读取这张订单
			if (checkInput()) {
				intent = new Intent(this, MyCarknowActivity.class);
				intent.putExtra("issendsuche", true);
				intent.putExtra("issend", true);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; a picker that closes without setting data leaves the form
		// unchanged through this null test.
		if (data == null) {
			return;
		}
		if (requestCode == 1) {
			fromaddress.setText(data.getStringExtra("fromaddress"));
		} else if (requestCode == 4) {
			// The receiver picker also returns its address under fromaddress, together with the
			// contact name and phone.
			toaddress.setText(data.getStringExtra("fromaddress"));
			topeoples.setText(data.getStringExtra("name"));
			tophones.setText(data.getStringExtra("phone"));
		} else if (requestCode == 2 && !TextUtils.isEmpty(data.getStringExtra("certype"))) {
			cartype.setText(data.getStringExtra("certype"));
			carType = data.getStringExtra("count");
		} else if (requestCode == 3 && !TextUtils.isEmpty(data.getStringExtra("goodtype"))) {
			goodtype.setText(data.getStringExtra("goodtype"));
			goodType = data.getStringExtra("count");
		}
	}

	/**
	 * 检查录入内容，通过后把订单存入account
	 */
	private boolean checkInput() {
		String price = pricecount.getText().toString().trim();
		if (TextUtils.isEmpty(fromaddress.getText().toString())) {
			ToastUntil.show(this, "请选择发货地址");
		} else if (TextUtils.isEmpty(toaddress.getText().toString())) {
			ToastUntil.show(this, "请选择收货地址");
		} else if (TextUtils.isEmpty(topeoples.getText().toString().trim())
				|| TextUtils.isEmpty(tophones.getText().toString().trim())) {
			ToastUntil.show(this, "请填写收货人及电话");
		} else if (TextUtils.isEmpty(goodType)) {
			ToastUntil.show(this, "请选择货物类型");
		} else if (TextUtils.isEmpty(carType)) {
			ToastUntil.show(this, "请选择车辆");
		} else if (TextUtils.isEmpty(price)) {
			ToastUntil.show(this, "价格不能为空");
		} else if (!price.matches("0*[0-9]{1,4}")) {
			ToastUntil.show(this, "价格不能大于1W");
		} else {
			// The same timestamp goes into the saved order, the request and the waiting screen, so
			// all three agree.
			sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String[][] order = { { "fromAddresset", fromaddress.getText().toString() },
					{ "toaddress", toaddress.getText().toString() },
					{ "remark", remark.getText().toString().trim() },
					{ "topeople", topeoples.getText().toString().trim() },
					{ "tophone", tophones.getText().toString().trim() },
					{ "la", latitude }, { "lb", longitude }, { "price", price },
					{ "avoidCongestions", avoidCongestions }, { "noFreeWays", noFreeWays },
					{ "avoidChargess", avoidChargess }, { "sendtime", sendtime },
					{ "carType", carType }, { "goodType", goodType }, { "tuoyungong", tuoyungong } };
			for (String[] item : order) {
				// Each pair is saved as key and value into the account store, overwriting the
				// previous order's values.
				Utils.saveData(this, item[0], item[1], "account");
			}
			return true;
		}
		return false;
	}

	/**
	 * 提交录入订单：指定司机时进入订单一览，否则进入等待抢单界面
	 */
	public void createInputOrder() {
		startProgressDialog();
		// familiar is captured as final so the callback chooses the next screen from the state at
		// send time.
		final boolean familiar = !TextUtils.isEmpty(driverid);
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.CREATEINPUTORDER, new RequestParam().createInputOrder(this,
				fromaddress.getText().toString(), toaddress.getText().toString(),
				remark.getText().toString().trim(), topeoples.getText().toString().trim(),
				tophones.getText().toString().trim(), driverid, familiar, latitude, longitude,
				pricecount.getText().toString().trim(), avoidCongestions, noFreeWays,
				avoidChargess, sendtime, carType, goodType, tuoyungong).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						// The dialog is dismissed before parsing, so it never stays up after a
						// reply, even when parsing fails.
						stopProgressDialog();
						try {
							JSONObject jsonobject = new JSONObject(value);
							if (!"0".equals(jsonobject.getString("result"))) {
								ToastUntil.show(InputSendActivity.this, jsonobject.getString("note"));
								return;
							}
							ToastUntil.show(InputSendActivity.this, "订单已发送成功");
							if (familiar) {
								// A targeted order needs no waiting screen, so the user goes
								// straight to the order list.
								startActivity(new Intent(InputSendActivity.this, OrderListSeeActivity.class));
								return;
							}
							Intent intent = new Intent(InputSendActivity.this, CallCareWaitActivity.class);
							intent.putExtra("fromAddresset", fromaddress.getText().toString());
							intent.putExtra("toaddress", toaddress.getText().toString());
							intent.putExtra("remark", remark.getText().toString().trim());
							intent.putExtra("topeople", topeoples.getText().toString().trim());
							intent.putExtra("tophone", tophones.getText().toString().trim());
							intent.putExtra("la", latitude);
							intent.putExtra("lb", longitude);
							intent.putExtra("price", pricecount.getText().toString().trim());
							intent.putExtra("avoidCongestions", avoidCongestions);
							intent.putExtra("noFreeWays", noFreeWays);
							intent.putExtra("avoidChargess", avoidChargess);
							intent.putExtra("sendtime", sendtime);
							intent.putExtra("carType", carType);
							intent.putExtra("goodType", goodType);
							intent.putExtra("tuoyungong", tuoyungong);
							// The new order id is read last, from detail.orderId; if it is
							// missing, the JSONException is caught and no screen opens.
							intent.putExtra("orderid", jsonobject.getJSONObject("detail").getString("orderId"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						stopProgressDialog();
						ToastUntil.show(InputSendActivity.this, "网络延迟，请重新发送订单");
					}
				});
	}

	private void startProgressDialog() {
		// The dialog is created lazily and reused while shown; stopProgressDialog nulls it, so the
		// next start builds a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
