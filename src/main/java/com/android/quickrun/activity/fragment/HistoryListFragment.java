/*
 * Loads one page of orders with status argument "3" when the view is built and shows them in the
 * list. No refresh listener is attached, so the list only changes when the fragment's view is
 * created again.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.util.Log;
import android.view.View;

import com.android.quickrun.R;
import com.android.quickrun.adapter.HistoryListAdapter;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.HttpRequestUtil.OnRequestListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/** 历史-Fragment
 * @类名	HistoryListFragment.java
 */
public class HistoryListFragment extends BaseFragment{
	/**
	 * The tag string is the same as the one in OrderingFragment, so log lines from both fragments
	 * share it.
	 */
	private String TAG = "OrderingFragment";
	private PullToRefreshListView listview;
	private HistoryListAdapter adapter;
	private List<OrderListBean> orderList;
	@Override
	public void initView(View view) {
		listview = (PullToRefreshListView) getView(view,R.id.listview);
		queryOrderList();
	}
	@Override
	public int getContentView() {
		return R.layout.listview;
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Only the default case exists, so clicks are handled solely by BaseFragment through the
		// super call.
		switch (view.getId()) {
		default:
			break;
		}
	}

	public void queryOrderList(){

		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		// Always requests page 1 with "3". Each success builds a new adapter from the parsed
		// orders, while a failure only logs the response.
		httppost.post(Urls.QUERYORDERLIST, new RequestParam().queryOrderList(getActivity(), "3", 1).toString(),
				new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				Log.d(TAG, value);
				orderList = new JsonParseUtil().getOrderListBean(value);
				adapter = new HistoryListAdapter(getActivity(),orderList);
				listview.setAdapter(adapter);
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				Log.d(TAG, value);
			}
		});
	}

}
