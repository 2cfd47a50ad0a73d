/*
 * Shows the user's bank cards from the server and toggles an edit mode for them. The static
 * bank-name array and list are filled from resources in initListener, alongside the static icon
 * array. queryBankList shows a progress dialog, fills MyCardAdapter on a non-empty reply and
 * dismisses the dialog either way. Returning from any screen started here queries the list again.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.quickrun.R;
import com.android.quickrun.adapter.MyCardAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.MyCardBean;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BankActivity extends BaseAcitivty {
	private ListView listview;
	private MyCardAdapter adapter;
	private Button edit_button;
	private ImageView back;
	private CustomProgressDialog progressDialog = null;

	//银行图标
	public final static int[] images = new int[] { R.drawable.zgny, R.drawable.zgjs, R.drawable.zggs, R.drawable.zgyh,
			R.drawable.zs, R.drawable.jt, R.drawable.gfz, R.drawable.gf, R.drawable.hx, R.drawable.kl, R.drawable.pf,
			R.drawable.sfz, R.drawable.xy, R.drawable.zggd, R.drawable.zgpa, R.drawable.zgyxcx, R.drawable.zxyh };

	/**
	 * Static and overwritten on every creation, so it keeps its last values after the screen
	 * closes.
	 */
	public static String[] bankNames;

	/**
	 * Arrays.asList gives a fixed-size view backed by bankNames, so add and remove throw.
	 */
	public static List<String> bankNameList;

	public ArrayList<MyCardBean> list;

	@Override
	public int getContentView() {
		return R.layout.bankactivity;
	}

	@Override
	protected void initViews() {
		listview = (ListView) getView(R.id.listview);
		edit_button = (Button) getView(R.id.edit_button);
	}

	@Override
	protected void initListener() {
		bankNames = getResources().getStringArray(R.array.bank_names);
		bankNameList = Arrays.asList(bankNames);
		// The back image is found here, not in initViews, just before its listener is set.
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_button.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new MyCardAdapter(this);
		listview.setAdapter(adapter);
		queryBankList();
	}

	public void queryBankList() {
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.QUERYBANKLIST,
				new RequestParam().queryBankList(this).toString(),
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						Log.d("444", "444");
						JsonParseUtil jsonPraseUtil = new JsonParseUtil();
						List<MyCardBean> list = jsonPraseUtil.queryBankList(value);
						// Only a non-empty reply replaces the rows. A null or empty reply keeps
						// the old rows and shows the no-data toast.
						if (list != null && !list.isEmpty()) {
							adapter.list = list;
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(BankActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
						// Dismissed after the rows are set; onFailure dismisses it too.
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						stopProgressDialog();
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_button:
			String string = edit_button.getText().toString();
			// The button text holds the state. When it reads "edit" a tap enters edit mode, but
			// only if there are cards; any other text switches back.
			if (getString(R.string.edit).equals(string)) {
				if (adapter.list != null && adapter.list.size() > 0) {
					setListStatus(true, R.string.complate);
				}
				break;
			}
			setListStatus(false, R.string.edit);
			break;
		default:
			break;
		}
	}

	/**
	 * The button label and the adapter flag change together, so they always agree.
	 */
	private void setListStatus(boolean isEdit, int resid) {
		edit_button.setText(resid);
		adapter.isEdit = isEdit;
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-queries for any request and result code, so changes made on the other screen appear
		// here.
		queryBankList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
	}

	/**
	 * The dialog is created only when none exists, so it is not shown twice.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中");
		}
		progressDialog.show();
	}

	/**
	 * Nulling the field lets the next query create a new dialog, and onDestroy calls this so none
	 * is left showing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
