/*
 * Looks up vehicles by plate number and lists them. The search button trims the text field; empty
 * input only shows a toast, and anything else is sent as a queryCar request. The reply is parsed
 * into CarList rows and bound to the list through SearchCarAdapter. The base class runs initViews
 * before initListener, so every field is set before a click can arrive.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.SearchCarAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.List;

/**
 * 功能描述：按车牌号搜索车辆, 点击列表项添加熟车
 */
public class SearchCarActivity extends BaseAcitivty {
	private TextView goback;
	private EditText searchet;
	private Button searchbtn;
	private ListView listview;

	@Override
	public int getContentView() {
		return R.layout.searchcaractivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		searchet = (EditText) getView(R.id.searchet);
		searchbtn = (Button) getView(R.id.searchbtn);
		listview = (ListView) getView(R.id.listview);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		searchbtn.setOnClickListener(this);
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
		case R.id.searchbtn:
			// Trimming means input made only of spaces counts as empty and never reaches the
			// server.
			String carNum = searchet.getText().toString().trim();
			if (TextUtils.isEmpty(carNum)) {
				ToastUntil.show(this, "请输入车牌号");
			} else {
				queryCar(carNum);
			}
			break;
		}
	}

	public void queryCar(String carNum) {
		// The body is the JSON that RequestParam builds with the queryCar command, the stored
		// userId and the trimmed plate number. The callbacks below run when HttpRequestUtil
		// reports the outcome.
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYCAR, new RequestParam().queryCar(this, carNum).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						List<CarList> list = new JsonParseUtil().getCarList(value);
						// An empty result still sets a new adapter, so rows from an earlier search
						// are replaced by an empty list instead of staying on screen.
						if (list.isEmpty()) {
							ToastUntil.show(SearchCarActivity.this, "没有找到车辆");
						}
						// issend 由呼叫熟车界面传入, 添加成功后带回 MyCarknowActivity
						listview.setAdapter(new SearchCarAdapter(SearchCarActivity.this, list,
								getIntent().getBooleanExtra("issend", false)));
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						// Every failure shows the same network-error toast, whatever its status
						// code, and leaves the current list as it was.
						ToastUntil.show(SearchCarActivity.this, "网络错误");
					}
				});
	}
}
