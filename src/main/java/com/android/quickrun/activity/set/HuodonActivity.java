/*
 * Shows the huodonactivity layout with a close image that finishes the screen when tapped;
 * initData loads nothing.
 */
package com.android.quickrun.activity.set;

import android.view.View;
import android.widget.ImageView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;

/**
 * 活动界面
 */
public class HuodonActivity extends BaseAcitivty {
    private ImageView close;
    @Override
    public int getContentView() {
        return R.layout.huodonactivity;
    }

    @Override
    protected void initViews() {
        close = (ImageView) getView(R.id.close);

    }

    @Override
    protected void initListener() {
        close.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, then closes the screen; close is the only
        // view wired to this listener here.
        super.onClick(v);
        finish();
    }
}
