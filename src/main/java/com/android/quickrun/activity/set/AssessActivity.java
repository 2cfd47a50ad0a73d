/*
 * Loads orders awaiting evaluation from the server and shows them in a pull-down-to-refresh list.
 * Each load builds a list of VoiceFinish flags, one per order and all marked finished. It then
 * makes a new AssessListAdapter16 from the orders, the flags and mPlayer. The first request starts
 * from initViews, and a pull-down resets pageNo to 1 and repeats it. onPause releases the media
 * player.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.AssessListAdapter16;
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

public class AssessActivity extends BaseAcitivty {

	private PullToRefreshListView listview;
	private AssessListAdapter16 adapter;
	private ImageView back;
	private TextView title;
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	/**
	 * Handed to each new adapter; onPause releases it and sets this field to null.
	 */
	private MediaPlayer mPlayer = null;

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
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
		listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The mode's string form is what getData compares with PULL_TO_REFRESH.
				String label = refreshView.getCurrentMode().toString();
				getData(label);
			}
		});
		back = (ImageView) getView(R.id.back);
		title = (TextView) getView(R.id.title);
		// The request starts as soon as the views are found; the title is set later in initData.
		queryMyAssessOrderList();
	}

	public void getData(String label) {
		if (PULL_TO_REFRESH.equals(label)) {
			pageNo = 1;
			queryMyAssessOrderList();
		} else if (PULL_TO_LOADMORE.equals(label)) {
		}
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("订单评价");
	}

	/**
	 * Page number sent with the query; a pull-down sets it back to 1.
	 */
	private int pageNo = 1;

	public void queryMyAssessOrderList() {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYMYASSESSORDERLIST,
				new RequestParam().queryMyAssessOrderList(this, pageNo).toString(),
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							URLDecoder.decode(value, "utf-8");
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
							e.printStackTrace();
						}
						JsonParseUtil jsonPraseUtil = new JsonParseUtil();
						orderList = jsonPraseUtil.getOrderListBean(value);
						// The flags are rebuilt so there is one per order; 5 orders give 5 flags,
						// all set finished.
						list.clear();
						for (int i = 0; i < orderList.size(); i++) {
							VoiceFinish voice = new VoiceFinish();
							voice.setFinish(true);
							list.add(voice);
						}
						// Each load replaces the adapter rather than updating the old one.
						adapter = new AssessListAdapter16(AssessActivity.this, orderList, list, mPlayer);
						listview.setAdapter(adapter);
						listview.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						// The pull indicator is stopped on both paths, so a failed request does
						// not leave it spinning.
						listview.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back image is given this listener, so any click here closes the screen.
		super.onClick(v);
		finish();
	}
}
