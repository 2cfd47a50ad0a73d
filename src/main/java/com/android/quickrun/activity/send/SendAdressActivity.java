/*
 * Reads the saved location text once in initData and shows it; an empty string is shown when
 * nothing was saved, and any registered click closes the screen.
 */
package com.android.quickrun.activity.send;

import android.view.View;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.util.Utils;

/**
 * 发货地址：显示发货界面定位到的地址（SendGoodsActivity存于"address"里的locationadress）
 */
public class SendAdressActivity extends BaseAcitivty {
	private TextView goback;
	private TextView fromaddress;

	@Override
	public int getContentView() {
		return R.layout.sendadressactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		fromaddress = (TextView) getView(R.id.fromaddress);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		fromaddress.setText(Utils.obtainData(this, "locationadress", "", "address"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only goback is registered, so every click here is a back press.
		finish();
	}
}
