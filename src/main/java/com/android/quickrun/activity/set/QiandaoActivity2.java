/*
 * Daily check-in screen with a calendar grid. initData loads the user's check-in state: the reply
 * can disable the button when today is done, and it lists the days already checked, which become
 * Date2 entries for DateAdapter. Tapping the button posts a check-in and, on result "0", reloads
 * that state so the grid and button reflect the new day.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.DateAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.Date2;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：签到, 活动期 8月24日 至 9月23日 的日历
 */
public class QiandaoActivity2 extends BaseAcitivty {
	private TextView goback;
	private GridView gridview;
	private Button qiandao;

	@Override
	public int getContentView() {
		return R.layout.qiandaoactivity2;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		gridview = (GridView) getView(R.id.gridview);
		qiandao = (Button) getView(R.id.qiandao);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		qiandao.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		isUserSing();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.qiandao:
			userSing();
			break;
		}
	}

	// 本月签到情况
	public void isUserSing() {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.ISUSERSING, new RequestParam().isUserSing(this).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						// The list is filled inside the try, so a parse failure partway keeps the
						// days read so far and the grid is still built below.
						List<Date2> datelist = new ArrayList<Date2>();
						try {
							JSONObject detail = new JSONObject(value).getJSONObject("detail");
							// The result field is not checked here; the button is disabled only
							// when isSing equals "1".
							if ("1".equals(detail.getString("isSing"))) {
								qiandao.setText("今日已签到");
								qiandao.setEnabled(false);
							}
							JSONArray days = detail.getJSONArray("singDays");
							for (int i = 0; i < days.length(); i++) {
								// yyyy-MM-dd
								String[] ymd = days.getString(i).split("-");
								Date2 date2 = new Date2();
								date2.setMonth(ymd[1]);
								date2.setDate(ymd[2]);
								datelist.add(date2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 日历的格子: 8月24日至31日(位置0~7), 9月1日至23日
						String[] date = new String[31];
						for (int i = 0; i < 31; i++) {
							// Positions 0–7 hold 24 to 31 and positions 8–30 hold 1 to 23: i = 0
							// gives 24, i = 7 gives 31, i = 8 gives 1, i = 30 gives 23.
							date[i] = String.valueOf(i < 8 ? 24 + i : i - 7);
						}
						Calendar c = Calendar.getInstance();
						// Today's day and month are passed; Calendar.MONTH counts from 0, hence
						// the + 1.
						gridview.setAdapter(new DateAdapter(QiandaoActivity2.this, date,
								QiandaoActivity2.this, c.get(Calendar.DAY_OF_MONTH),
								c.get(Calendar.MONTH) + 1, datelist));
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						ToastUntil.show(QiandaoActivity2.this, "网络错误");
					}
				});
	}

	// 签到
	public void userSing() {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.USERSING, new RequestParam().userSing(this).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject json = new JSONObject(value);
							if ("0".equals(json.getString("result"))) {
								ToastUntil.show(QiandaoActivity2.this, "签到成功");
								// Reloading after success is what disables the button and marks
								// the new day, since this method changes no views itself.
								isUserSing();
							} else {
								ToastUntil.show(QiandaoActivity2.this, json.getString("note"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						ToastUntil.show(QiandaoActivity2.this, "网络错误");
					}
				});
	}
}
