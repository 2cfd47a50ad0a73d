/*
 * Shows the first-run guide screen; its single button records that the guide was seen and hands
 * control back to Welcome, which reads that mark on the next start.
 */
package com.android.quickrun;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.util.Utils;

/**
 * 首次启动的引导页：记下isFirst标记后回到Welcome，下次启动即做服务器检查并进入首页
 */
public class WelcomeActivity extends BaseAcitivty {
	private Button gotonext;

	@Override
	public int getContentView() {
		return R.layout.welcomeguide;
	}

	@Override
	protected void initViews() {
		gotonext = (Button) getView(R.id.gotonext);
	}

	@Override
	protected void initListener() {
		gotonext.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Welcome读取的是 obtainData(context, "isFirst", null, "isFirst")
		Utils.saveData(WelcomeActivity.this, "isFirst", "isFirst", "isFirst");
		// Finishing removes the guide from the back stack, so Back from Welcome cannot return
		// here.
		startActivity(new Intent(WelcomeActivity.this, Welcome.class));
		finish();
	}
}
