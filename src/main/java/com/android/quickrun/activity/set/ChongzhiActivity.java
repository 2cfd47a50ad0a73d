package com.android.quickrun.activity.set;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.ToastUntil;

import pay.PayStandIn;

/**
 * 功能描述：余额充值, 金额交给支付服务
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
			if (TextUtils.isEmpty(money)) {
				ToastUntil.show(this, "请输入充值金额");
			} else if (PayStandIn.pay(money)) {
				ToastUntil.show(this, "充值成功");
				finish();
			} else {
				ToastUntil.show(this, "支付未完成，余额未变");
			}
			break;
		}
	}
}
