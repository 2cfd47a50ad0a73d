/*
 * Base activity that builds every screen in a fixed order in onCreate: hide the title, set the
 * layout from getContentView, then initViews, initListener and initData. Subclasses get typed view
 * lookup and a back transition animation, and imageLoader holds the ImageLoader singleton.
 */
package com.android.quickrun.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.android.quickrun.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 基類
 */
public abstract class BaseFragmentAcitivty extends FragmentActivity implements
        View.OnClickListener {
    public static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START
            .toString();
    public static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
            .toString();

    DisplayImageOptions options;
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        // Views are looked up before listeners are attached to them and before data fills them.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void onClick(View arg0) {
    }


    /**
     * 初始化数据
     */
    protected abstract void initData();

    // 初始化监听
    protected abstract void initListener();

    // 得到当前layout文件
    public abstract int getContentView();

    protected abstract void initViews();

    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    /**
     * Takes a View so a layout button's onClick attribute can name it; it goes through
     * onBackPressed and so gets the same animation.
     */
    public void onBack(View v) {
        onBackPressed();
    }

}
