/*
 * Shows the start address, end address and remark of the order passed in as the "bean" extra. Its
 * buttons open the rating screen and the charge-type screen with that order's ids. The extra is
 * required, because initViews reads its fields at once.
 */
package com.android.quickrun.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.model.OrderListBean;

public class ChargeDetailActivity extends BaseAcitivty {

	private RelativeLayout rl;
	private TextView comment;
	private TextView from;
	private TextView to;
	private TextView remark;
	private ImageView back;
	private TextView charge;
	private OrderListBean orderlistbean = null;

	@Override
	public int getContentView() {
		return R.layout.historylistfragment;
	}

	@Override
	protected void initViews() {
		// Fails with a NullPointerException below if the "bean" extra is missing or not an
		// OrderListBean.
		orderlistbean = (OrderListBean) getIntent().getSerializableExtra("bean");
		rl = (RelativeLayout) getView(R.id.rl);
		comment = (TextView) getView(R.id.comment);
		from = (TextView) getView(R.id.from);
		to = (TextView) getView(R.id.to);
		remark = (TextView) getView(R.id.remark);
		back = (ImageView) getView(R.id.back);
		charge = (TextView) getView(R.id.charge);
		from.setText(orderlistbean.getStartAddress());
		to.setText(orderlistbean.getEndAddress());
		remark.setText(orderlistbean.getRemark());
	}

	@Override
	protected void initListener() {
		comment.setOnClickListener(this);
		back.setOnClickListener(this);
		charge.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The rl section is made visible in code.
		rl.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.comment: {
			Intent intent = new Intent(this, CommentActivity.class);
			// Keys "driverid" and "orderid" must match what CommentActivity reads.
			intent.putExtra("driverid", orderlistbean.getDriverId());
			intent.putExtra("orderid", orderlistbean.getOrderId());
			startActivity(intent);
			break;
		}
		case R.id.back: {
			finish();
			break;
		}
		case R.id.charge: {
			Intent intent = new Intent(this, SelectChargeTypeActivity.class);
			// This key is "orderId" with a capital I, unlike the keys sent to CommentActivity.
			intent.putExtra("orderId", orderlistbean.getOrderId());
			startActivity(intent);
			break;
		}
		}
	}

}
