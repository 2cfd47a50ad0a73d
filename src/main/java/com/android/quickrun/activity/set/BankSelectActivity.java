/*
 * Shows the bank names from the bank_names string array and returns the tapped one as the activity
 * result. The same array backs both the adapter and the click handler, so a list position indexes
 * it directly; the back control closes without a result.
 */
package com.android.quickrun.activity.set;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;

/**
 * 选择开户银行，以bankname返回
 */
public class BankSelectActivity extends BaseAcitivty {
	private TextView goback;
	private ListView listview;
	private String[] bankNames;

	@Override
	public int getContentView() {
		return R.layout.bankselectactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		listview = (ListView) getView(R.id.listview);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 2 returns bankNames[2], the third row shown, because the adapter holds
				// this exact array in order.
				setResult(RESULT_OK, new Intent().putExtra("bankname", bankNames[position]));
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		bankNames = getResources().getStringArray(R.array.bank_names);
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bankNames));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finish();
	}
}
