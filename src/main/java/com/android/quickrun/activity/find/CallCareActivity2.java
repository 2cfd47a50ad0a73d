/*
 * Shows the familiar-car list from the server, filtered by car type and by a state chosen from a
 * popup. The starting car type comes from the "carType" extra. Other extras (addresses, remark,
 * recipient, image, voice path, coordinates, price) are kept only to pass to CallCareAdapter3 for
 * every row. Picking a type through SelectCarTypeActivity, or a state from the popup, re-runs the
 * query. Each successful query replaces the list and adapter.
 */
package com.android.quickrun.activity.find;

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
import com.android.quickrun.activity.set.SearchCarActivity;
import com.android.quickrun.adapter.CallCareAdapter3;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.List;

/*****
 * 常用车辆列表
 * 
 */
public class CallCareActivity2 extends BaseAcitivty {
	private ListView listview;
	private CallCareAdapter3 adapter;
	private ImageView goback;
	private Button addnewaddress;
	private List<CarList> list;
	private TextView state, name;
	/**
	 * selectedState is null until a popup choice, then "" (不限), "2" (回程) or "3" (营运).
	 * selectedCarType holds the type code sent with every later query.
	 */
	private String selectedState, selectedCarType;
	private String toPeople, toPhone, fromAddress, toAddress, remark, imgUrl,
			isvoive, latitude, longitude, price;

	@Override
	public int getContentView() {
		return R.layout.callcareactivity;
	}

	@Override
	protected void initViews() {
		isvoive = getIntent().getStringExtra("isvoive");
		listview = (ListView) getView(R.id.listview);
		goback = (ImageView) getView(R.id.goback);
		addnewaddress = (Button) getView(R.id.addnewaddress);
		// When "issend" is true, the add button is hidden.
		if (getIntent().getBooleanExtra("issend", false)) {
			addnewaddress.setVisibility(View.GONE);
		}
		name = (TextView) getView(R.id.name);
		state = (TextView) getView(R.id.state);
		// The "carType" extra is required, since equals is called on it. Codes outside "1"–"6"
		// keep this default type-1 label.
		name.setText("小面包车(车长<=2.5米,载重<=1吨)");
		if (getIntent().getStringExtra("carType").equals("1")) {
			name.setText("小面包车(车长<=2.5米,载重<=1吨)");
		} else if (getIntent().getStringExtra("carType").equals("2")) {
			name.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
		} else if (getIntent().getStringExtra("carType").equals("3")) {
			name.setText("微型货车(车长<=3.5米,载重<=2吨)");
		} else if (getIntent().getStringExtra("carType").equals("4")) {
			name.setText("轻型货车(车长<=6米,载重<=5吨)");
		} else if (getIntent().getStringExtra("carType").equals("5")) {
			name.setText("中型货车(车长<=10米,载重<=10吨)");
		} else if (getIntent().getStringExtra("carType").equals("6")) {
			name.setText("大型货车(车长<=10米,载重<=10吨)");
		}
	}

	@Override
	protected void initListener() {
		// All four views route to this activity's onClick.
		goback.setOnClickListener(this);
		name.setOnClickListener(this);
		state.setOnClickListener(this);
		addnewaddress.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		isvoive = getIntent().getStringExtra("voivepath");
		fromAddress = getIntent().getStringExtra("fromAddresset");
		toAddress = getIntent().getStringExtra("toaddress");
		remark = getIntent().getStringExtra("remark");
		toPeople = getIntent().getStringExtra("topeople");
		toPhone = getIntent().getStringExtra("tophone");
		imgUrl = getIntent().getStringExtra("img");
		latitude = getIntent().getStringExtra("la");
		longitude = getIntent().getStringExtra("lb");
		price = getIntent().getStringExtra("price");
		// Kept so that a later state change queries with the same car type.
		selectedCarType = getIntent().getStringExtra("carType");
		// selectedState is still null here, so the first query has no state filter.
		queryFamiliarCarList(getIntent().getStringExtra("carType"), selectedState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.name:
			Intent intent = new Intent(CallCareActivity2.this,
					SelectCarTypeActivity.class);
			// onActivityResult checks neither request code 4 nor the result code, only that a
			// "certype" label came back.
			startActivityForResult(intent, 4);
			break;
		case R.id.state:
			showPopupWindow(v);
			break;
		case R.id.addnewaddress:
			Intent intent1 = new Intent(this, SearchCarActivity.class);
			startActivity(intent1);
			break;
		}
	}

	// 查看车辆类型
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && !TextUtils.isEmpty(data.getStringExtra("certype"))) {
			name.setText(data.getStringExtra("certype"));
			// The "count" extra carries the chosen type code; "7" is sent as an empty car type.
			selectedCarType = data.getStringExtra("count");
			if (selectedCarType.equals("7")) {
				queryFamiliarCarList("", selectedState);
			} else {
				queryFamiliarCarList(selectedCarType, selectedState);
			}
		}
	}

	/**
	 * 查询常用车辆. Type "7" (any car type) is sent as an empty car type.
	 */
	public void queryFamiliarCarList(String carType, String selectedState) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(
				Urls.QUERYFAMILIARCARLIST,
				new RequestParam().queryFamiliarCarList(this, "7".equals(carType) ? "" : carType, selectedState)
						.toString(), new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						// Each success rebuilds both list and adapter; a failed request leaves the
						// previous list on screen.
						list = new JsonParseUtil().getFamlilyCarList(value);
						adapter = new CallCareAdapter3(CallCareActivity2.this,
								list, fromAddress, toAddress, remark, toPeople,
								toPhone, imgUrl, isvoive, latitude, longitude,
								price, selectedCarType);
						listview.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {
					}
				});
	}

	private void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_window, null);
		TextView buxian = (TextView) contentView.findViewById(R.id.buxian);
		TextView huicheng = (TextView) contentView.findViewById(R.id.huicheng);
		TextView yingyun = (TextView) contentView.findViewById(R.id.yingyun);
		// Fixed 200×500 pixel popup, created as focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView, 200, 500,
				true);

		buxian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The 不限 choice sends an empty state rather than null.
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

		// The popup is anchored below the state label, whichever view triggered it.
		popupWindow.showAsDropDown(state);

	}

}
