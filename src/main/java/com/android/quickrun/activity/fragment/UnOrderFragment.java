/*
 * Lists orders waiting to be accepted, fetched with status argument "4". It reloads on pull-down
 * and opens UnOrderFragmentDetailActivity for a tapped order. Each success replaces orderList and
 * builds a new adapter over it, the shared VoiceFinish list and a null player. The click listener
 * reads orderList when the tap happens, so it always uses the latest response. pageNo is set to 1
 * on every pull-down.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.UnOrderFragmentDetailActivity;
import com.android.quickrun.adapter.UnOrderAdapter16;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**待接单（我的订单）
 * @类名	UnOrderFragment.java
 */
public class UnOrderFragment extends BaseFragment{
	private String TAG = "UnOrderFragment";
	private PullToRefreshListView listview;
	private UnOrderAdapter16 adapter;
	private List<OrderListBean> orderList;
	private MediaPlayer mPlayer = null;
	/**
	 * Created empty in initView and handed as it is to each adapter built on success.
	 */
	private List<VoiceFinish> list;
	private int pageNo = 1;

	@Override
	public void initView(View view) {
		list = new ArrayList<VoiceFinish>();
		listview = (PullToRefreshListView) getView(view,R.id.listview);
		// Only pull-down is enabled, so getData normally takes the refresh branch.
		listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
		listview.showHeader(true);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(refreshView.getCurrentMode().toString());
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),UnOrderFragmentDetailActivity.class);
				// The refresh header takes row 0 of the wrapped ListView, so position-1 is the
				// index into orderList. Because the order is sent as an Intent extra,
				// OrderListBean has to be Serializable or Parcelable.
				intent.putExtra("list", orderList.get(position-1));
				// Along with the order, the detail screen gets a fixed "iszhifu" label string.
				intent.putExtra("iszhifu", "确认收货");
				startActivity(intent);
			}
		});
		queryOrderList();
	}

	/**
	 * listView 刷新监听
	 */
	public void getData(String text) {
		// Pull-down resets pageNo to 1 before querying; a load-more only closes the header.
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
		// Sends status "4" with the current pageNo, which is always 1 in this class.
		httppost.post(Urls.QUERYORDERLISTs, new RequestParam().queryruningOrderList(getActivity(), "4", pageNo).toString(),
				new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				try {
					URLDecoder.decode(value,"utf-8");
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					e.printStackTrace();
				}
				Log.d(TAG, value);
				orderList = new JsonParseUtil().getOrderListBean(value);
				// Builds a new adapter on every success instead of updating the old one, and
				// passes the same flag list and player each time.
				adapter = new UnOrderAdapter16(getActivity(), orderList,list,mPlayer);
				listview.setAdapter(adapter);
				listview.showHeader(false);
				listview.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
			}
		});
	}
}
