/*
 * Lists in-progress orders fetched with status argument "5". It reloads on pull-down and whenever
 * an activity started from this fragment returns. Each successful response rebuilds the adapter
 * from the parsed orders plus a parallel list of VoiceFinish flags, one per order, all set to
 * finished. pageNo starts at 1 and is set back to 1 on refresh, so the first page is the only one
 * requested.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.OrderingAdapter16;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.HttpRequestUtil.OnRequestListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**进行中（我的订单）
 * @类名	OrderingFragment.java
 */
public class OrderingFragment extends BaseFragment{

	private String TAG = "OrderingFragment";
	private PullToRefreshListView listview;
	private OrderingAdapter16 adapter;
	private List<OrderListBean> orderList;
	/**
	 * Stays null in this class and is passed to every adapter instance as it is.
	 */
	private MediaPlayer mPlayer = null;
	private int pageNo = 1;
	/**
	 * Rebuilt on each success so that it holds exactly one flag per entry of orderList; the
	 * adapter receives both lists together.
	 */
	private List<VoiceFinish> list;
	@Override
	public void initView(View view) {
		list = new ArrayList<VoiceFinish>();
		listview = (PullToRefreshListView) getView(view,R.id.listview);
		// Both directions are enabled, but a pull-up only closes the header in getData and fetches
		// nothing.
		listview.setMode(Mode.BOTH);
		listview.showHeader(true);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(refreshView.getCurrentMode().toString());
			}
		});
		queryOrderList();
	}

	/**
	 * listView 刷新监听
	 */
	public void getData(String text) {
		// Pull-down resets pageNo to 1 before querying, so a refresh always starts again from the
		// first page.
		if (PULL_TO_REFRESH.equals(text)) {
			pageNo = 1;
			queryOrderList();
		} else if (PULL_TO_LOADMORE.equals(text)) {
			listview.showHeader(false);
			listview.onRefreshComplete();
		}
	}

	@Override
	public int getContentView() {
		return R.layout.listview;
	}

	public void queryOrderList(){

		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		httppost.post(Urls.QUERYORDERLISTs, new RequestParam().queryruningOrderList(getActivity(), "5", pageNo).toString(),
				new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				Log.d(TAG, value);
				orderList = new JsonParseUtil().getOrderListBean(value);
				// Clearing first keeps the flags aligned with the new orders. For example, a
				// response with 3 orders leaves exactly 3 flags, all true, even if the previous
				// response had 5.
				list.clear();
				for(int i=0;i<orderList.size();i++){
					VoiceFinish voiceFinish = new VoiceFinish();
					voiceFinish.setFinish(true);
					list.add(voiceFinish);
				}
				adapter = new OrderingAdapter16(getActivity(), orderList,list,mPlayer);
				listview.setAdapter(adapter);
				listview.showHeader(false);
				listview.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		queryOrderList();
	}
}
