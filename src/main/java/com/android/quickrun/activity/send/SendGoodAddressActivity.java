/*
 * Shows a paged list of saved addresses from the server and, on a tap, hands the chosen address,
 * consignee name and phone back to the caller. The "issend" extra sets the request type and the
 * title, and "notclick" makes the list view-only. Pull-to-refresh and load-more both change the
 * page counter `num` and then call queryAddressList, whose success callback appends each page to
 * `allList`. Returning from the add-address screen always reloads from page one.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.SendAdsAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.GetAddress;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.view.CustomProgressDialog;
import com.android.quickrun.view.deletelistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class SendGoodAddressActivity extends BaseAcitivty {
	private boolean issend = false;
	private Button addnewaddress;
	public XListView listview;
	private SendAdsAdapter adapter;
	private TextView title;
	private ImageView goback;
	private TextView nodata;

	@Override
	public int getContentView() {
		return R.layout.sendgoodaddressactivity;
	}

	@Override
	protected void initViews() {
		listview = (XListView) getView(R.id.listview);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The accumulated rows are emptied before reloading, so page 1 is not appended
				// after the pages already shown.
				allList.clear();
				adapter.notifyDataSetChanged();
				isrefreash = true;
				num = 1;
				queryAddressList();
			}

			@Override
			public void onLoadMore() {
				isrefreash = false;
				// The page number moves forward before the request; onFailure moves it back, so a
				// failed load can be retried on the same page.
				num++;
				queryAddressList();
			}
		});
		addnewaddress = (Button) getView(R.id.addnewaddress);
		title = (TextView) getView(R.id.title);
		goback = (ImageView) getView(R.id.goback);
		nodata = (TextView) getView(R.id.nodata);
	}

	@Override
	protected void initListener() {
		addnewaddress.setOnClickListener(this);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getIntent().getBooleanExtra("notclick", false)) {
					// List positions are one ahead of allList indexes, and the row just past the
					// last address starts loading more. With 10 addresses, positions 1 to 10 are
					// addresses and position 11 loads more.
					if (position == allList.size() + 1) {
						listview.startLoadMore();
					}
					return;
				}
				if (position <= allList.size()) {
					// Result code 2 returns the tapped entry in the same intent that started this
					// screen.
					setResult(2, getIntent().putExtra("fromaddress", allList.get(position - 1).getAddressName())
							.putExtra("name", allList.get(position - 1).getConsignee())
							.putExtra("phone", allList.get(position - 1).getConsigneeTel()));
					finish();
				}
				if (position == allList.size() + 1) {
					listview.startLoadMore();
				}
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolling that stops with the last row visible starts loading more without a
				// tap.
				if (scrollState == SCROLL_STATE_IDLE && listview.getLastVisiblePosition() == listview.getCount() - 1) {
					listview.startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	protected void initData() {
		// The same flag is passed to the adapter and to AddNewAddressActivity.
		issend = getIntent().getBooleanExtra("issend", false);
		if (issend) {
			title.setText("收货地址");
		}
		allList = new ArrayList<GetAddress>();
		adapter = new SendAdsAdapter(this, allList, issend);
		listview.setAdapter(adapter);
		queryAddressList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intentnew = new Intent(this, AddNewAddressActivity.class);
		intentnew.putExtra("issend", issend);
		// Request code 1; onActivityResult ignores the codes and always reloads.
		startActivityForResult(intentnew, 1);
	}

	/**
	 * Picks whether a successful load gives the adapter the whole accumulated list or only the
	 * page just fetched.
	 */
	private boolean isrefreash = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		allList.clear();
		adapter.notifyDataSetChanged();
		// Page one is requested again after the list is cleared.
		num = 1;
		queryAddressList();
	}

	private List<GetAddress> list;
	private List<GetAddress> allList;
	/**
	 * One-based page number sent with each query.
	 */
	private int num = 1;
	private CustomProgressDialog progressDialog = null;

	public void queryAddressList() {
		startProgressDialog();
		// Type "2" is sent when issend is set, otherwise "1".
		String type = "1";
		if (issend) {
			type = "2";
		}
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYADDRESSLIST,
				new RequestParam().queryAddressList(this, type, num).toString(),
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						JsonParseUtil jsonPraseUtil = new JsonParseUtil();
						list = jsonPraseUtil.getAddress(value);
						if (list != null && list.size() > 0) {
							allList.addAll(list);
							nodata.setVisibility(View.GONE);
							// After a refresh the adapter gets just this page. allList was cleared
							// first, so it holds the same rows.
							if (!isrefreash) {
								adapter.list = allList;
							} else {
								adapter.list = list;
							}
							adapter.notifyDataSetChanged();
						}
						listview.stopRefresh(); // 停止刷新
						listview.stopLoadMore(); // 停止加载更多
						stopProgressDialog();

						// A null page, or one of 10 items or fewer, turns pull-to-load off. A page
						// of 8 addresses disables it, and no shown code turns it back on.
						if (list == null || list.size() <= 10) {
							listview.setPullLoadEnable(false);
						}
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						num--; // 这一页没有加载，退回页码
						listview.stopRefresh(); // 停止刷新
						listview.stopLoadMore(); // 停止加载更多
						stopProgressDialog();
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
	}

	/**
	 * A dialog exists only while a load runs, because stopProgressDialog nulls it; each load makes
	 * a new one.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field lets the next start create a fresh dialog, and onDestroy calls this so no
	 * dialog outlives the screen.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
