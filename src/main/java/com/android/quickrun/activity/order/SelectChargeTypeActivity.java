/*
 * Lets the user pay one order either in cash or from the account balance. The order id and price
 * arrive as intent extras in initData; both buttons send the same order id through pay, and the
 * two calls differ only in URL and request body. A reply with result "0" shows success and closes
 * the screen; anything else shows the server's note.
 */
package com.android.quickrun.activity.order;

import com.android.quickrun.consts.Urls;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：选择支付方式, 现金支付或账户余额支付
 */
public class SelectChargeTypeActivity extends BaseAcitivty {
	private TextView goback;
	private TextView price;
	private Button cash;
	private Button balance;
	private String orderId;

	@Override
	public int getContentView() {
		return R.layout.selectchargetypeactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		price = (TextView) getView(R.id.price);
		cash = (Button) getView(R.id.cash);
		balance = (Button) getView(R.id.balance);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		cash.setOnClickListener(this);
		balance.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("orderId");
		String money = getIntent().getStringExtra("price");
		// The price is shown only when present and not the literal text "null"; otherwise the
		// layout's own text stays.
		if (!TextUtils.isEmpty(money) && !money.equals("null")) {
			price.setText("￥" + money);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		// 现金支付
		case R.id.cash:
			pay(Urls.CASHPAYMENT, new RequestParam().cashPayment(this, orderId).toString());
			break;
		// 余额支付
		case R.id.balance:
			pay(Urls.PAYORDERBYACCOUNTBALANCE,
					new RequestParam().payOrderByAccountBalance(this, orderId).toString());
			break;
		}
	}

	/**
	 * url selects cash or balance payment, and param is the already serialised request body built
	 * by RequestParam.
	 */
	public void pay(String url, String param) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(url, param, new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				try {
					JSONObject json = new JSONObject(value);
					if ("0".equals(json.getString("result"))) {
						ToastUntil.show(SelectChargeTypeActivity.this, "支付成功");
						// No result is set before finishing, so the caller learns nothing through
						// onActivityResult.
						finish();
					} else {
						ToastUntil.show(SelectChargeTypeActivity.this, json.getString("note"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				// A network failure keeps the screen open so the user can try again.
				ToastUntil.show(SelectChargeTypeActivity.this, "网络错误");
			}
		});
	}
}
