/*
 * Shows a pull-to-refresh list of orders fetched from the server and opens a detail screen for the
 * order tapped. initData makes the first request. A pull calls getData with the list's current
 * mode, and getData resets or advances pageNo before querying again. Each successful reply
 * replaces orderList and builds a new adapter. The adapter gets one VoiceFinish state per order
 * and the shared MediaPlayer, which is released whenever the screen pauses.
 */
package com.android.quickrun.activity.order;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.CallCarAllAdapter16;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;
import com.android.quickrun.util.HttpRequestUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AllListActivity extends BaseAcitivty  {
	private PullToRefreshListView listview;
	/**
	 * Parallel to orderList: entry i holds the play state for order i and is rebuilt with it on
	 * every load.
	 */
	private List<VoiceFinish> list;
	private MediaPlayer mPlayer = null;
	private CallCarAllAdapter16 adapter;
	private ImageView back;
	/**
	 * Page sent with each query; 1 is the first page.
	 */
	private int pageNo = 1;//加载更多
	private List<OrderListBean> orderList;//所有数据
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;// 释放资源
		}
	}

	@Override
	public int getContentView() {
		return R.layout.alllistactivity;
	}

	@Override
	protected void initViews() {
		list = new ArrayList<VoiceFinish>();
		listview = (PullToRefreshListView) getView(R.id.pull_refresh_list);
		back = (ImageView) getView(R.id.back);
		// Only pull-down is enabled, so getData receives the pull-to-refresh mode and resets to
		// page 1.
		listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(refreshView.getCurrentMode().toString());
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AllListActivity.this, UnOrderFragmentDetailActivity.class);
				// The minus one skips the header row the list puts above the first order, so
				// position 1 opens orderList.get(0).
				intent.putExtra("list", orderList.get(position - 1));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		queryOrderList();
	}
	//下拉
	public void getData(String str) {
		// The mode's string form is compared against the base class constants; any other mode
		// string makes no request.
		if (PULL_TO_REFRESH.equals(str)) {
			pageNo = 1;
			queryOrderList();
		}else if (PULL_TO_LOADMORE.equals(str)) {
			pageNo++;
			queryOrderList();
		}
	}
	public void queryOrderList() {
		listview.showHeader(true);
		HttpRequestUtil  httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYORDERLIST,new RequestParam().queryOrderList(this, "12", pageNo).toString(),new HttpRequestUtil.OnRequestListener() {

			@Override
			public void onSuccess(int statusCode, String value) {
				try {
					URLDecoder.decode(value, "utf-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				JsonParseUtil jsonParseUtil = new JsonParseUtil();
				// The decoded page replaces orderList outright, so the list shows only the page
				// just fetched.
				orderList = jsonParseUtil.getOrderListBean(value);
				
				list.clear();
				// Each order starts as finished and not playing.
				for (int i = 0; i < orderList.size(); i++) {
					VoiceFinish v= new VoiceFinish();
					v.setFinish(true);
					v.setIsstopvoice(true);
					list.add(v);					
				}
				
				adapter = new CallCarAllAdapter16( AllListActivity.this, orderList, list, mPlayer);
				listview.setAdapter(adapter);
				listview.showHeader(false);
				listview.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				// On failure the loading header is hidden and the pull indicator is reset, so
				// another pull can be made.
				listview.showHeader(false);
				listview.onRefreshComplete();
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is given this listener, so any click here closes the screen.
		finish();
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				return;
			}
		}
	};

}
