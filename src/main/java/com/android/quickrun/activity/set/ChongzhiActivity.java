/*
 * Tops up the account balance. On submit, a non-empty amount is handed to the payment call, which
 * answers synchronously with true or false; only true leads to rechargeSuccess, which reports the
 * amount to the server and closes the screen when the reply's result is "0". A false answer leaves
 * the screen open with a message.
 */
package com.android.quickrun.activity.set;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.util.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayStandIn;

/**
 * 功能描述：余额充值, 金额交给支付服务, 支付完成后告知服务器入账
 */
public class ChongzhiActivity extends BaseAcitivty {
	private TextView goback;
	private EditText amount;
	private Button submit;

	@Override
	public int getContentView() {
		return R.layout.chongzhiactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		amount = (EditText) getView(R.id.amount);
		submit = (Button) getView(R.id.submit);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit:
			String money = amount.getText().toString().trim();
			// Only emptiness is checked here; the amount text goes to payment and to the server
			// exactly as typed.
			if (TextUtils.isEmpty(money)) {
				ToastUntil.show(this, "请输入充值金额");
			} else if (PayStandIn.pay(money)) {
				rechargeSuccess(money);
			} else {
				ToastUntil.show(this, "支付未完成，余额未变");
			}
			break;
		}
	}

	// 支付宝充值完成确认
	public void rechargeSuccess(String money) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		// The amount sent is the same string that was passed to the payment call.
		httppost.post(Urls.RECHARGESUCCESSZFB, new RequestParam().rechargeSuccessZFB(this, money).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject json = new JSONObject(value);
							if ("0".equals(json.getString("result"))) {
								ToastUntil.show(ChongzhiActivity.this, "充值成功");
								// Finishing only on result "0" keeps the screen open for a server
								// refusal, whose note is shown instead.
								finish();
							} else {
								ToastUntil.show(ChongzhiActivity.this, json.getString("note"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						// On a network failure the screen stays open and the user sees only a
						// generic error.
						ToastUntil.show(ChongzhiActivity.this, "网络错误");
					}
				});
	}
}
