/*
 * Lists the user's familiar cars from the server and lets the list be narrowed by car type and by
 * state. The car type comes back from SelectCarTypeActivity through onActivityResult, and the
 * state comes from a popup anchored under the state label. Both filters live in selectedCarType
 * and selectedState, so changing either one re-posts the query with both values. Each successful
 * response replaces the list and builds a new adapter. The back button and the system back key
 * both return to SettingActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.send.SelectCarTypeActivity;
import com.android.quickrun.adapter.CallMyCareAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.List;

public class MyCarknowActivity extends BaseAcitivty {

	private ListView listview;
	private ImageView goback;
	private Button addnewaddress;
	private TextView name;
	private TextView state;
	private List<CarList> list;
	private String selectedCarType;
	private String selectedState;
	private CallMyCareAdapter adapter;
	/**
	 * Read once from the launching intent and passed only to each new CallMyCareAdapter.
	 */
	private boolean issendsuche;// 是否是推单过来的

	@Override
	public int getContentView() {
		return R.layout.callcareactivity;
	}

	@Override
	protected void initViews() {
		listview = (ListView) getView(R.id.listview);
		goback = (ImageView) getView(R.id.goback);
		state = (TextView) getView(R.id.state);
		addnewaddress = (Button) getView(R.id.addnewaddress);
		issendsuche = getIntent().getBooleanExtra("issendsuche", false);
		// When the caller sets the "issend" extra, the add button is hidden for the life of this
		// screen.
		if (getIntent().getBooleanExtra("issend", false)) {
			addnewaddress.setVisibility(View.GONE);
		}
		name = (TextView) getView(R.id.name);
		// The name label also opens the car-type picker, and onActivityResult replaces this
		// placeholder with the chosen type.
		name.setText("请选择车辆");

	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		name.setOnClickListener(this);
		addnewaddress.setOnClickListener(this);
		state.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// On the first load both filter fields are still null, so the query carries neither a type
		// nor a state.
		queryFamiliarCarList(selectedCarType, selectedState);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent;
		switch (view.getId()) {
		case R.id.goback:
			intent = new Intent(MyCarknowActivity.this, SettingActivity.class);
			// With CLEAR_TOP, an existing SettingActivity in the task is brought forward and the
			// activities above it are removed, instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			MyCarknowActivity.this.finish();
			break;
		case R.id.name:
			intent = new Intent(MyCarknowActivity.this,
					SelectCarTypeActivity.class);
			// The request code 4 is never checked in onActivityResult, which instead relies on the
			// "certype" extra being present.
			startActivityForResult(intent, 4);
			break;
		case R.id.state:
			showPopupWindow(view);
			break;
		case R.id.addnewaddress:
			intent = new Intent(MyCarknowActivity.this,
					SearchCarActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(MyCarknowActivity.this, SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		MyCarknowActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A result without a non-empty "certype" is ignored, which leaves the label and the
			// filters unchanged.
			if (TextUtils.isEmpty(data.getStringExtra("certype"))) {
				return;
			}
			name.setText(data.getStringExtra("certype"));
			selectedCarType = data.getStringExtra("count");
			// A "count" of "7" is sent as an empty car type. For example, a count of "3" queries
			// with "3", while "7" queries with "". The field itself still holds "7".
			if (selectedCarType.equals("7")) {
				queryFamiliarCarList("", selectedState);
			} else {
				queryFamiliarCarList(selectedCarType, selectedState);
			}

		}

	}

	/**
	 * Every call creates its own HttpRequestUtil, so several requests can be pending at once.
	 * Whichever onSuccess runs last decides which list is shown.
	 */
	public void queryFamiliarCarList(String selectedCarType, String selectedState) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYFAMILIARCARLIST, new RequestParam()
				.queryFamiliarCarList(this, selectedCarType, selectedState).toString(),
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int arg0, String value) {
						JsonParseUtil jsonParseUtil = new JsonParseUtil();
						list = jsonParseUtil.getFamlilyCarList(value);
						adapter = new CallMyCareAdapter(MyCarknowActivity.this,
								list, issendsuche);
						// A new adapter is set on every success rather than updating the old one,
						// so the list scroll position starts over.
						listview.setAdapter(adapter);
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						// On failure only a toast is shown, and the previously loaded list stays
						// on screen.
						ToastUntil.show(MyCarknowActivity.this, "网络错误");
					}
				});
	}

	/**
	 * The popup is inflated again on every tap, at a fixed 200 by 500 size. Each option keeps the
	 * current car type and only replaces selectedState before querying again.
	 */
	private void showPopupWindow(View view) {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_window, null);
		TextView buxian = (TextView) contentView.findViewById(R.id.buxian);
		TextView huicheng = (TextView) contentView.findViewById(R.id.huicheng);
		TextView yingyun = (TextView) contentView.findViewById(R.id.yingyun);
		final PopupWindow popupWindow = new PopupWindow(contentView, 200, 500,
				true);
		buxian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// This option sends an empty state string, while the other two options send "2"
				// and "3".
				selectedState = "";
				state.setText("不限");
				queryFamiliarCarList(selectedCarType, selectedState);
			}
		});
		huicheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState = "2";
				state.setText("回程");
				queryFamiliarCarList(selectedCarType, selectedState);
			}
		});
		yingyun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState = "3";
				state.setText("营运");
				queryFamiliarCarList(selectedCarType, selectedState);
			}
		});
		popupWindow.setTouchable(true);
		// The popup is anchored to the state field rather than to the view argument, though both
		// are the same view here.
		popupWindow.showAsDropDown(state);
	}

}
