/*
 * Shows a pull-down-refreshable list of cars, filtered by car type and state and fetched from the
 * server with the account's stored "lb" and "la" values. initView wires the list and the two
 * filter labels, then loads the default type "1". Tapping the name label opens
 * SelectCarTypeActivity, whose result changes the type; tapping the state label opens a popup with
 * three state choices. Every filter change and every pull-down calls queryCarList, whose callback
 * stores the parsed cars and posts message 1 so mHandler puts them into the adapter and closes the
 * refresh header. selectedCarType and selectedState are the filter state shared by all of these
 * paths.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.send.SelectCarTypeActivity;
import com.android.quickrun.adapter.CallCare2Adapter;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.HttpRequestUtil.OnRequestListener;
import com.android.quickrun.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 图表中车List-Fragment
 * @类名	CarMapFragment.java
 */
public class CarMapFragment extends BaseFragment{

	private CallCare2Adapter adapter;
	private PullToRefreshListView listview;
	private TextView name,state;
	/**
	 * list holds the cars from the most recent response and is what the adapter shows; allList
	 * adds up parsed cars across responses and is cleared whenever a filter changes.
	 */
	List<CarList> list,allList;
	private int pageNo;
	/**
	 * These defaults match the first query in initView: any state and type "1". A selected type of
	 * "7" is always sent as an empty type.
	 */
	private String  selectedState="",selectedCarType="1";

	@Override
	public int getContentView() {
		return R.layout.carmapfragment;
	}

	@Override
	public void initView(View view) {
		list = new ArrayList<CarList>();
		allList = new ArrayList<CarList>();
		listview = (PullToRefreshListView) getView(view, R.id.listview2);
		adapter = new CallCare2Adapter(getActivity());
		listview.setAdapter(adapter);
		// Only pull-down is enabled, so getData is normally called with the pull-down mode's name.
		listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
		listview.showHeader(true);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(refreshView.getCurrentMode().toString());
			}
		});
		name = (TextView) getView(view,R.id.name);
		state = (TextView) getView(view,R.id.state);
		name.setOnClickListener(this);
		state.setOnClickListener(this);
		// The label is set by hand to describe the default type "1" that is queried on the next
		// line.
		name.setText("小面包车(车长<=2.5米,载重<=1吨)");
		queryCarList("1","");
	}

	/**
	 * Receives the name of the refresh mode. A pull-down re-queries with the current filters,
	 * while a load-more only closes the header and sends no request.
	 */
	public void getData(String text) {
		if (PULL_TO_REFRESH.equals(text)) {
			pageNo++;
			if(selectedCarType.equals("7")){
				queryCarList("", selectedState);
			}
			else{
				queryCarList(selectedCarType, selectedState);
			}
		} else if (PULL_TO_LOADMORE.equals(text)) {
			listview.showHeader(false);
			listview.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.name:
			Intent intent2 = new Intent(getActivity(),SelectCarTypeActivity.class);
			// Uses request code 4, but onActivityResult does not check the code, so any result
			// that carries data is treated as a car-type pick.
			startActivityForResult(intent2, 4);
			break;
		case R.id.state:
			showPopupWindow(view);
			break;
		default:
			break;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent leaves both filters and the shown list unchanged.
		if(data!=null){
			name.setText(data.getStringExtra("certype"));
			// The "count" extra carries the type code. "7" is turned into an empty type below; any
			// other value is sent as it is.
			selectedCarType = data.getStringExtra("count");
			allList.clear();
			if(selectedCarType.equals("7")){
				queryCarList("", selectedState);
			}
			else{
				queryCarList(selectedCarType, selectedState);
			}

		}
	}


	/**
	 * Posts the two stored account values plus the type and state as the request body. The call
	 * returns at once, and results arrive later in the listener.
	 */
	public void queryCarList(String carType,String state) {
		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		httppost.post(Urls.QUERYCARLIST, new RequestParam().queryCarList(Utils.obtainData(getActivity(), "lb", null, "account"),
				Utils.obtainData(getActivity(), "la", null, "account"), carType, state).toString(),
				new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				list = new JsonParseUtil().getCarList(value);
				// A null or empty parse leaves allList untouched, but list has already been
				// replaced, so the handler passes that null or empty result to the adapter.
				if(list!=null&&list.size()>0){
					allList.addAll(list);
				}
				// The UI update goes through mHandler instead of being done here. Message 1 is the
				// only one sent, and handleMessage ignores msg.what.
				mHandler.sendEmptyMessage(1);
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				// On failure only the header is closed; the adapter keeps its current list.
				listview.showHeader(false);
				listview.onRefreshComplete();
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.list = list;
			adapter.notifyDataSetChanged();
			listview.showHeader(false);
			listview.onRefreshComplete();
		};
	};
	/**
	 * Shows a 200 by 500 popup below the state label. Each of its three entries dismisses it, sets
	 * selectedState to "", "2" or "3" and updates the label, clears allList, and re-queries with
	 * the current type.
	 */
	private void showPopupWindow(View v) {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_window, null);
		TextView buxian,huicheng,yingyun;
		buxian = (TextView) contentView.findViewById(R.id.buxian);
		huicheng = (TextView) contentView.findViewById(R.id.huicheng);
		yingyun = (TextView) contentView.findViewById(R.id.yingyun);
		// The final true makes the popup focusable, so it takes input until it is dismissed.
		final PopupWindow popupWindow = new PopupWindow(contentView, 200, 500, true);
		buxian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState="";
				state.setText("不限");
				allList.clear();
				if(selectedCarType.equals("7")){
					queryCarList("", selectedState);
				}
				else{
					queryCarList(selectedCarType, selectedState);
				}
			}
		});
		huicheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState="2";
				state.setText("回程");
				allList.clear();
				if(selectedCarType.equals("7")){
					queryCarList("", selectedState);
				}
				else{
					queryCarList(selectedCarType, selectedState);
				}
			}
		});
		yingyun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState="3";
				state.setText("营运");
				allList.clear();
				if(selectedCarType.equals("7")){
					queryCarList("", selectedState);
				}
				else{
					queryCarList(selectedCarType, selectedState);
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(state);
	}


}
