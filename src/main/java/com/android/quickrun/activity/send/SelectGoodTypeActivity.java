/*
 * Shows fixed goods categories in a grid and returns the tapped label with its 1-based position.
 * The result code is 2, carried on the incoming intent, so the caller's original extras come back
 * with it.
 */
package com.android.quickrun.activity.send;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.SelectGoodTypeAdapter;
import com.android.quickrun.base.BaseAcitivty;

public class SelectGoodTypeActivity extends BaseAcitivty {

	private GridView gridview;
	private SelectGoodTypeAdapter adapter;

	/**
	 * Fifteen entries, so the returned count ranges from "1" to "15" and follows this order.
	 */
	private String[] adapterData = { "设备", "矿产", "建材", "食品", "蔬菜" , "生鲜","药品","化工","木材","家畜","纺织品","日用品","电子电器","农副产品","其他类型"};

	@Override
	public int getContentView() {
		return R.layout.selectgoodtypeactivity;
	}

	@Override
	protected void initViews() {
		gridview = getView(R.id.gridview);
	}

	@Override
	protected void initListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// For example, tapping the fourth cell, "食品", returns goodtype "食品" with count
				// "4".
				setResult(2, getIntent().putExtra("goodtype", adapterData[position])
						.putExtra("count", String.valueOf(position+1)));
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		adapter = new SelectGoodTypeAdapter(this, adapterData);
		gridview.setAdapter(adapter);

	}

}
