/*
 * Only displays the orderlistdetailactivity layout; its init hooks bind no views, listeners or
 * data.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;

public class OrderListActivity extends BaseAcitivty {

	@Override
	public int getContentView() {
		return R.layout.orderlistdetailactivity;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {

	}


}
