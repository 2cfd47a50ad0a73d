/*
 * A screen with the welcome layout whose container `ll` opens Welcome when tapped. It loads no
 * data and does not finish itself after starting Welcome.
 */
package com.android.quickrun;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.quickrun.base.BaseAcitivty;

public class Welcome1 extends BaseAcitivty {


	LinearLayout ll;

	@Override
	public int getContentView() {
		return R.layout.welcome_layout;
	}

	@Override
	protected void initViews() {
		ll = (LinearLayout) getView(R.id.ll);
	}

	@Override
	protected void initListener() {
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Welcome1.this,Welcome.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		
	}

		

}
