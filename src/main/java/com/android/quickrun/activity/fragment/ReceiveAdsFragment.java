/*
 * Loads the address list requested with type argument "2" and page argument 0, once, when the view
 * is built. It shows the list through SendAdsAdapter, the same adapter SendAdsFragment uses. There
 * is no refresh, so a new list needs the view to be created again.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.view.View;
import android.widget.ListView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.SendAdsAdapter;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.GetAddress;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.HttpRequestUtil.OnRequestListener;

import java.util.List;

/** 收件地址-Fragment
 * @类名	ReceiveAdsFragment.java
 */
public class ReceiveAdsFragment extends BaseFragment{
	private ListView listview;
	private SendAdsAdapter adapter;
	private List<GetAddress> list;

	@Override
	public void initView(View view) {
		listview = (ListView) getView(view,R.id.listview);
		queryAddressList();
	}

	@Override
	public int getContentView() {
		return R.layout.listview;
	}

	/**
	 * Each success replaces list and sets a new adapter with the third argument false. A failed
	 * request does nothing, so the list stays empty.
	 */
	public void queryAddressList(){
		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		httppost.post(Urls.QUERYADDRESSLIST, new RequestParam().queryAddressList(getActivity(), "2", 0).toString(),
				new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				list = new JsonParseUtil().getAddress(value);
				adapter = new SendAdsAdapter(getActivity(),list,false);
				listview.setAdapter(adapter);
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
			}
		});
	}

}
