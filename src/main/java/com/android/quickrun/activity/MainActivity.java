/*
 * Home screen that routes six buttons to their screens and, after registration, sends the user on
 * to fill in personal details. Four of the buttons need a logged-in user: onClick picks a target
 * class, then swaps it for the login screen when no userId is stored in the account preferences.
 * Help and activities open directly without that check.
 */
package com.android.quickrun.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.quickrun.R;
import com.android.quickrun.activity.find.FindCarActivity;
import com.android.quickrun.activity.login.LoginActivity;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.send.SendGoodsActivity;
import com.android.quickrun.activity.set.HelpActivity;
import com.android.quickrun.activity.set.HuodonActivity;
import com.android.quickrun.activity.set.PersonInfoActivity;
import com.android.quickrun.activity.set.SettingActivity;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.model.PersonInfo;
import com.android.quickrun.util.Utils;

/**
 * 首页：发货、找车、订单、我的、帮助、活动
 */
public class MainActivity extends BaseAcitivty {
	private Button fahuo, zhaoche, dingdan, wode, bangzhu, huodong;

	@Override
	public int getContentView() {
		return R.layout.mainactivity;
	}

	@Override
	protected void initViews() {
		fahuo = (Button) getView(R.id.fahuo);
		zhaoche = (Button) getView(R.id.zhaoche);
		dingdan = (Button) getView(R.id.dingdan);
		wode = (Button) getView(R.id.wode);
		bangzhu = (Button) getView(R.id.bangzhu);
		huodong = (Button) getView(R.id.huodong);
	}

	@Override
	protected void initListener() {
		fahuo.setOnClickListener(this);
		zhaoche.setOnClickListener(this);
		dingdan.setOnClickListener(this);
		wode.setOnClickListener(this);
		bangzhu.setOnClickListener(this);
		huodong.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 注册成功后带backtomain进来：先去完善个人信息，返回时再回首页
		if (getIntent().getBooleanExtra("backtomain", false)) {
			PersonInfo personInfo = new PersonInfo();
			// The phone number is prefilled from the username saved in the account store, so
			// PersonInfoActivity opens with it already set.
			personInfo.setPhone(Utils.obtainData(this, "username", null, "account"));
			Intent intent = new Intent(this, PersonInfoActivity.class);
			intent.putExtra("backtomain", true);
			intent.putExtra("personInfo", personInfo);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Stays null only on the default branch, which returns before startActivity, so a null
		// target is never launched.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.fahuo:
			target = SendGoodsActivity.class;
			break;
		case R.id.zhaoche:
			target = FindCarActivity.class;
			break;
		case R.id.dingdan:
			target = OrderListSeeActivity.class;
			break;
		case R.id.wode:
			target = SettingActivity.class;
			break;
		case R.id.bangzhu:
			// Help and activities return early here, skipping the login check below.
			startActivity(new Intent(this, HelpActivity.class));
			return;
		case R.id.huodong:
			startActivity(new Intent(this, HuodonActivity.class));
			return;
		default:
			return;
		}
		// 未登录时先去登录
		if (TextUtils.isEmpty(Utils.obtainData(this, "userId", null, "account"))) {
			// For example, tapping the order button with an empty userId opens LoginActivity
			// instead of OrderListSeeActivity; the chosen target is not passed on.
			target = LoginActivity.class;
		}
		startActivity(new Intent(this, target));
	}
}
