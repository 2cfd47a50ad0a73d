/*
 * Shows one of two fixed texts: the about page when isabout is true, otherwise the user agreement,
 * which is also the default when the extra is missing.
 */
package com.android.quickrun.activity.set;

import android.view.View;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.util.VersionUtil;

/**
 * 功能描述：用户协议, isabout 为 true 时显示关于我们
 */
public class GywmActivity extends BaseAcitivty {
	private TextView goback;
	private TextView title;
	private TextView content;

	@Override
	public int getContentView() {
		return R.layout.gywmactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		title = (TextView) getView(R.id.title);
		content = (TextView) getView(R.id.content);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (getIntent().getBooleanExtra("isabout", false)) {
			title.setText("关于我们");
			// The about text ends with the version returned by obtainCurrentVersion, so it follows
			// each build without edits here.
			content.setText("本应用为商户提供发货、找车、订单跟踪与支付服务。\n当前版本："
					+ VersionUtil.getInstance().obtainCurrentVersion(this));
		} else {
			title.setText("用户协议");
			content.setText("1. 用户注册时应提供真实的手机号码，并妥善保管账号和密码。\n"
					+ "2. 用户发布的货源信息应真实合法，不得托运违禁物品。\n"
					+ "3. 运费由用户与司机按订单约定，可现金支付或用账户余额支付。\n"
					+ "4. 平台依法保护用户的个人信息，不向无关第三方提供。");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.goback) {
			finish();
		}
	}
}
