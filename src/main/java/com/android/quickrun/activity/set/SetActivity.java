/*
 * Shows a settings menu of four tappable entries and routes each tap either to another screen or
 * back. Views are looked up in initViews, and initListener then registers this activity as their
 * click handler, so it must run after the lookup. onClick switches on the id of the tapped view.
 */
package com.android.quickrun.activity.set;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;

/**
 * 功能描述：设置界面
 */
public class SetActivity extends BaseAcitivty {
	//意见反馈
	private RelativeLayout yjfk;
	//用户协议
	private RelativeLayout yhxy;
	//关于我们 
	private RelativeLayout gywm;
	private ImageView goback;
	
	
	@Override
	public int getContentView() {
		return R.layout.setactivity;
	}

	@Override
	protected void initViews() {
		yjfk=(RelativeLayout) getView(R.id.yjfk);
		yhxy=(RelativeLayout) getView(R.id.yhxy);
		gywm=(RelativeLayout) getView(R.id.gywm);
		goback=(ImageView) getView(R.id.goback);
	}

	@Override
	protected void initListener() {
		yjfk.setOnClickListener(this);
		yhxy.setOnClickListener(this);
		gywm.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//返回
		case R.id.goback:
			// Back only closes this screen; no result is returned to the caller.
			finish();
			break;
		//意见反馈
		case R.id.yjfk:
			Intent yjfkIntent=new Intent(SetActivity.this,YjfkActivity.class);
			startActivity(yjfkIntent);
			break;
		//用户协议
		case R.id.yhxy:
			// This entry and the next both open GywmActivity. The only difference is the isabout
			// extra, which only the next entry sets to true.
			Intent yhxyIntent=new Intent(SetActivity.this,GywmActivity.class);
			startActivity(yhxyIntent);
			break;
		//关于我们
		case R.id.gywm:
			Intent gywmIntent=new Intent(SetActivity.this,GywmActivity.class);
			gywmIntent.putExtra("isabout", true);
			startActivity(gywmIntent);
			break;
		default:
			break;
		}
	}
}
