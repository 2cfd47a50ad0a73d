/*
 * Shows a two-tab pager of orders whose tab titles carry counts fetched from the server. initViews
 * starts the count request, and the pager and tab strip are set up only when the reply parses. A
 * progress dialog covers the wait. Both the back arrow and the system back key return to
 * MainActivity and close this screen.
 */
package com.android.quickrun.activity.order;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.quickrun.R;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.adapter.OrderListSeeAdapter;
import com.android.quickrun.base.BaseFragmentAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.listener.CountListener;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.view.CustomProgressDialog;
import com.android.quickrun.view.PagerSlidingTabStrip;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListSeeActivity extends BaseFragmentAcitivty implements CountListener {
	private PagerSlidingTabStrip tabs;
	private ViewPager mPager;
	private OrderListSeeAdapter orderListAdapter;
	private CustomProgressDialog cprogressDialog = null;
	private ImageView back;
	private List<OrderListBean> orderList;
	private String runOrderNum;
	private String waitPayOrderNum;

	@Override
	public int getContentView() {
		return R.layout.orderlistactivity;
	}

	@Override
	protected void initViews() {
		// The callback uses mPager and tabs, so those must be assigned before onSuccess runs.
		queryOrderCount();
		mPager = (ViewPager) getView(R.id.viewpager);
		tabs = (PagerSlidingTabStrip) getView(R.id.tabs);
		back = (ImageView) getView(R.id.back);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent(OrderListSeeActivity.this, MainActivity.class);
		// CLEAR_TOP removes any activities above an existing MainActivity in the task, so it
		// returns to that one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(); 
		Intent intent = new Intent(OrderListSeeActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	public void setCount(int count) {
	}

	@Override
	public void onResult(String id) {
	}

	public void queryOrderCount() {
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYORDERCOUNT, new RequestParam().queryOrderCount(this, "4").toString(), new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				try {
					JSONObject jsonobject = new JSONObject(value);
					JSONObject detail = jsonobject.getJSONObject("detail");
					runOrderNum = detail.getString("runOrderNum");
					// E.g. {"detail":{"runOrderNum":"3","wPayOrderNum":"1"}} gives the tab titles
					// "运行中(3)" and "待支付(1)".
					waitPayOrderNum = detail.getString("wPayOrderNum");
					stopProgressDialog();
					orderListAdapter = new OrderListSeeAdapter(getSupportFragmentManager(), OrderListSeeActivity.this, "运行中(" + runOrderNum + ")", "待支付(" + waitPayOrderNum + ")");
					// The pager gets an adapter only on a successful parse; after a failure it
					// stays empty.
					mPager.setAdapter(orderListAdapter);
					tabs.setViewPager(mPager);
				} catch (JSONException e) {
					e.printStackTrace();
					stopProgressDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				stopProgressDialog();
			}
		});
	}

	private void startProgressDialog() {
		// The dialog is created on demand and dropped on dismiss, so each start builds a fresh
		// one.
		if (cprogressDialog == null) {
			cprogressDialog = CustomProgressDialog.createDialog(this);
			cprogressDialog.setMessage("加载中...");
		}
		cprogressDialog.show();
	}

	private void stopProgressDialog() {
		// A second call, or one before any start, does nothing.
		if (cprogressDialog != null) {
			cprogressDialog.dismiss();
			cprogressDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
