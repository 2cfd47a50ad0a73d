/*
 * Fetches the account's coupons once, when the view is built, and shows them in a list. The
 * response is parsed by hand here. A "result" of "0" means success, and each entry of
 * detail.couponsList becomes a Coupons object with id, start and end time, balance and coupon
 * text. A new adapter is then set on the list.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.view.View;
import android.widget.ListView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.YouhuiquanAdapter;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.Coupons;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.HttpRequestUtil.OnRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**优惠券的fragment
 * @类名	YouhuiquanFragment.java
 */
public class YouhuiquanFragment extends BaseFragment{

	private List<Coupons> orderList;
	private ListView listview;
	private YouhuiquanAdapter adapter;


	@Override
	public void initView(View view) {
		listview = (ListView) getView(view,R.id.listview);
		queryCoupons();
	}

	@Override
	public int getContentView() {
		return R.layout.youhuiquanfragment;
	}

	public void queryCoupons(){

		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		httppost.post(Urls.QUERYCOUPONS, new RequestParam().queryCoupons(getActivity()).toString(),
				new OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				try {
					JSONObject jsonobject = new JSONObject(value);
					// "detail" is read before "result" is checked, so a response without it ends
					// in the JSONException catch whatever its result is.
					JSONObject detail = jsonobject.getJSONObject("detail");
					// Any other result leaves the list as it was and shows no message.
					if(jsonobject.getString("result").equals("0")){
						JSONArray jsonarray = detail.getJSONArray("couponsList");
						List<Coupons> list = new ArrayList<Coupons>();
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jSONObject = jsonarray.getJSONObject(i);
							Coupons coupon = new Coupons();
							// getString throws if any of the five keys is missing. That stops the
							// whole loop, so no coupons are shown at all, not only the faulty
							// entry.
							coupon.setId(jSONObject.getString("id"));
							coupon.setEndTime(jSONObject
									.getString("endTime"));
							coupon.setBalance(jSONObject
									.getString("balance"));
							coupon.setStartTime(jSONObject
									.getString("startTime"));
							coupon.setCoupons(jSONObject
									.getString("coupons"));
							list.add(coupon);
						}
						adapter = new YouhuiquanAdapter(getActivity(), list);
						listview.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
			}
		});
	}


}
