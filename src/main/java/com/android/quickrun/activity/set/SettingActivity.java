/*
 * Builds the account page: it fetches the user's profile from the server, shows the name and
 * avatar, and routes each menu entry to its screen. initViews looks up the views and creates the
 * FinalBitmap loader, and initListener points every entry at onClick. initData starts the profile
 * request and decides whether the sign-in entry is visible. The request answers asynchronously and
 * stores its result in personInfo, which the address entry and the handler read later, so both see
 * null until it succeeds. Logging out clears the saved account, stops LocalService and returns to
 * the login screen.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.login.LoginActivity;
import com.android.quickrun.activity.order.AllListActivity;
import com.android.quickrun.activity.send.SendGoodAddressActivity;
import com.android.quickrun.application.MyApplication;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.PersonInfo;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import net.tsz.afinal.FinalBitmap;

/**
 * 功能描述：设置界面
 */
public class SettingActivity extends BaseAcitivty {

	// 返回
	private ImageView back;
	// 图片缓存的类
	private FinalBitmap fb;
	// 退出登录的按钮
	private Button exit;
	private String TAG = "SettingActivity";
	// 用户名的显示
	private TextView username;
	// 设置界面
	private RelativeLayout setting;
	private RelativeLayout hzcll;
	// 查验收货人
	private RelativeLayout cyshr;
	// 查验寄货人
	private RelativeLayout cyfhr;
	// 查验地址
	private RelativeLayout cydz;
	// 我的订单
	private RelativeLayout myorder;
	// 待评价
	private RelativeLayout unassess;
	// 充值
	private RelativeLayout chongzhi;
	// 签到
	private RelativeLayout qiandao;
	// 获取个人信息
	private PersonInfo personInfo;
	// 加载显示图标
	private ImageView headurl;
	// bitmap
	private Bitmap bitmap;

	/**
	 * Any message, whatever its what or contents, starts a new thread that calls getNetWorkBitmap
	 * for the avatar address and discards the returned value. The call reads personInfo, so a
	 * message handled before queryInformation succeeds would throw a NullPointerException on the
	 * worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			new Thread(new Runnable() {
				@Override
				public void run() {
					getNetWorkBitmap(
							headurl,
							Urls.SERVERIMG
									+ personInfo.getCustImg());
				}
			}).start();
		}
	};

	@Override
	public int getContentView() {
		return R.layout.settingactivity;
	}

	@Override
	protected void initViews() {
		// Created here because the success callback of queryInformation uses fb to display the
		// avatar.
		fb = FinalBitmap.create(this);
		hzcll = (RelativeLayout) getView(R.id.hzcll);
		back = (ImageView) getView(R.id.back);
		exit = (Button) getView(R.id.exit);
		username = (TextView) getView(R.id.username);
		headurl = (ImageView) getView(R.id.headurl);
		cydz = (RelativeLayout) getView(R.id.cydz);
		cyfhr = (RelativeLayout) getView(R.id.cyfhr);
		cyshr = (RelativeLayout) getView(R.id.cyshr);
		setting = (RelativeLayout) getView(R.id.setting);
		myorder = (RelativeLayout) getView(R.id.myorder);
		unassess = (RelativeLayout) getView(R.id.unassess);
		chongzhi = (RelativeLayout) getView(R.id.chongzhi);
		qiandao = (RelativeLayout) getView(R.id.qiandao);
	}

	@Override
	protected void initListener() {
		hzcll.setOnClickListener(this);
		back.setOnClickListener(this);
		exit.setOnClickListener(this);
		cydz.setOnClickListener(this);
		cyshr.setOnClickListener(this);
		cyfhr.setOnClickListener(this);
		setting.setOnClickListener(this);
		myorder.setOnClickListener(this);
		unassess.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		// The bank row is not kept in a field; it is looked up and wired in one step.
		getView(R.id.bank).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		queryInformation();
		// 签到入口只在 8月24日 至 9月23日 之间显示
		String flag = Utils.obtainData(SettingActivity.this, "flag", null,
				"account");
		if ("1".equals(flag)) {
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from zero, so adding one makes it match the month numbers
			// tested below; for example, a raw 7 becomes 8.
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The window spans two months, so each month has its own day test. In the first month,
			// days from 24 on show the entry; in the second, days below 24 show it; every other
			// date hides it.
			if (month == 8 && day >= 24) {
				qiandao.setVisibility(View.VISIBLE);
			} else if (month == 9 && day < 24) {
				qiandao.setVisibility(View.VISIBLE);
			} else {
				qiandao.setVisibility(View.GONE);
			}
		} else {
			qiandao.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 签到
		case R.id.qiandao:
			Intent qiandaointent = new Intent(SettingActivity.this,
					QiandaoActivity2.class);
			startActivity(qiandaointent);
			break;
		// 查看地址
		case R.id.cydz:
			Intent cydzintent = new Intent(SettingActivity.this,
					PersonInfoActivity.class);
			// personInfo is still null if the profile request has not yet succeeded or has failed,
			// so an early tap sends a null extra.
			cydzintent.putExtra("personInfo", personInfo);
			startActivity(cydzintent);
			break;
		// 充值
		case R.id.chongzhi:
			Intent chongzhiintent = new Intent(SettingActivity.this,
					MyMoneyActivity.class);
			startActivity(chongzhiintent);
			break;
		// 查看订单
		case R.id.myorder:
			Intent orderIntent = new Intent(SettingActivity.this,
					AllListActivity.class);
			startActivity(orderIntent);
			break;
		// 待评价
		case R.id.unassess:
			Intent unassessIntent = new Intent(SettingActivity.this,
					AssessActivity.class);
			startActivity(unassessIntent);
			break;
		// 我的查验寄货人
		case R.id.cyfhr:
			Intent cyfhrIntent = new Intent(SettingActivity.this,
					SendGoodAddressActivity.class);
			// Both contact entries open the same screen with notclick set. The receiver entry
			// below also sets issend, and that is the only difference between them.
			cyfhrIntent.putExtra("notclick", true);
			startActivity(cyfhrIntent);
			break;
		// 查验收货人
		case R.id.cyshr:
			Intent cyshrrintent = new Intent(SettingActivity.this,
					SendGoodAddressActivity.class);
			cyshrrintent.putExtra("notclick", true);
			cyshrrintent.putExtra("issend", true);
			startActivity(cyshrrintent);
			break;
		// 银行卡
		case R.id.bank:
			startActivity(new Intent(SettingActivity.this, BankActivity.class));
			break;
		case R.id.hzcll:
			Intent hzcllIntent = new Intent(SettingActivity.this,
					MyCarknowActivity.class);
			startActivity(hzcllIntent);
			break;
		// 设置页面
		case R.id.setting:
			Intent settingIntent = new Intent(SettingActivity.this,
					SetActivity.class);
			startActivity(settingIntent);
			break;
		// 退出该账号
		case R.id.exit:
			// 将保存的账号信息去除
			Utils.clear(SettingActivity.this, "account");
			Intent intent = new Intent(SettingActivity.this, LocalService.class);
			stopService(intent);
			// 重新跳转到登录界面
			Intent i = new Intent(SettingActivity.this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity in
			// the task. exitApp is called only after the start request has been made.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			MyApplication.exitApp();
			break;
		default:
			break;
		}
	}

	// 获取用户的信息的方法
	public void queryInformation() {
		final HttpRequestUtil httppost = new HttpRequestUtil(SettingActivity.this);
		// RequestParam builds the request body from this context, and it is sent as a string. Both
		// callbacks run later, so initData returns before personInfo is set.
		httppost.post(Urls.QUERYINFORMATION,
				new RequestParam().queryInformation(SettingActivity.this).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						personInfo = new JsonParseUtil().getInfo(result);
						// A name that is empty or equals the text "null" is skipped, leaving
						// whatever text the layout already shows.
						if (!TextUtils.isEmpty(personInfo.getUsername())
								&& !personInfo.getUsername().equals("null")) {
							username.setText(personInfo.getUsername());
						}
						if (!TextUtils.isEmpty(personInfo.getCustImg())) {
							// The bundled tx drawable is passed as the placeholder for both the
							// loading and the failed state. It shows until the remote avatar loads
							// and stays if loading fails.
							bitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.tx);
							fb.display(headurl, Urls.SERVERIMG
									+personInfo.getCustImg(), bitmap, bitmap);
						}
					}

					@Override
					public void onFailure(int arg0, String result, Throwable arg2) {
					}
				});
	}

	// 打开到图片地址的连接，不解析图片，始终返回 null
	public static Bitmap getNetWorkBitmap(ImageView head, String urlString) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlString);
			URLConnection mURLConnection = url.openConnection();
			// setDoOutput(true) has to be set before getOutputStream, which URLConnection
			// otherwise rejects. Nothing is written to the stream before the flush.
			mURLConnection.setDoOutput(true);
			mURLConnection.setDoInput(true);
			PrintWriter out = new PrintWriter(mURLConnection.getOutputStream());
			out.flush();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the field's reference is dropped; the bitmap itself is not recycled here.
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
