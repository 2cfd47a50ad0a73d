/*
 * Shows the user's balance and payment records. initView binds the list, the recharge button and
 * the balance label, makes the button open ChongzhiActivity, then calls getUserAccount once.
 * getUserAccount posts the account request. On a reply whose result is "0", it turns each entry of
 * detail.paymentRecordList into a YueBean, sets the label from detail.account and gives the list a
 * new YueAdapter over those records.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.set.ChongzhiActivity;
import com.android.quickrun.adapter.YueAdapter;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.YueBean;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuEFragment extends BaseFragment{
	private TextView balance;
	 private YueAdapter adapter;
	 private Button chongzhi;
	@Override
	public void initView(View view) {
		 listview4 = (ListView) getView(view,R.id.listview4);
		 chongzhi = (Button) getView(view,R.id.chongzhi);
		 balance = (TextView) getView(view,R.id.tv);
		 chongzhi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),ChongzhiActivity.class);
				startActivity(intent);
			}
		});
		 // Called only after the three views are assigned, since the response handler writes to
		 // balance and listview4.
		 getUserAccount();
	}

	@Override
	public int getContentView() {
		return R.layout.yuefragment;
	}
	
	ListView listview4;
	public void getUserAccount(){
		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		httppost.post(Urls.GETUSERACCOUNT,
				new RequestParam().getUserAccount(getActivity()).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject jsonobject = new JSONObject(value);
							JSONObject detail = jsonobject.getJSONObject("detail");
							// detail is read on the line above before result is tested, so a reply
							// without detail goes to the catch block whatever its result. Any
							// result other than "0" leaves the screen unchanged.
							if (jsonobject.getString("result").equals("0")) {
								JSONArray jsonarray = detail.getJSONArray("paymentRecordList");
								List<YueBean> list = new ArrayList<YueBean>();
								// A missing amount, operateTime or type key in any entry throws
								// and abandons the whole batch, so neither the balance nor the
								// list is updated.
								for (int i=0; i<jsonarray.length();i++) {
									JSONObject jSONObject = jsonarray.getJSONObject(i);
									YueBean record=new YueBean();
									record.setAmount(jSONObject.getString("amount"));
									record.setOperateTime(jSONObject.getString("operateTime"));
									record.setTypeJINE(jSONObject.getString("type"));
									list.add(record);
								}
								balance.setText("余额："+detail.getString("account")+"元");
								// Each successful call builds a fresh adapter over the new list
								// instead of updating the previous one.
								adapter = new YueAdapter(getActivity(), list);
								listview4.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		
					// A failed request leaves the label and list as they were.
					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						
					}
				});
	}

}
