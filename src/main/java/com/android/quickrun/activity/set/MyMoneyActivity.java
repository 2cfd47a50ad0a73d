/*
 * Shows a paged screen whose pages and tab titles come from MyMoneyAdapter, built on the support
 * FragmentManager, with a PagerSlidingTabStrip bound to the same ViewPager. The back icon finishes
 * the activity without starting anything else.
 */
package com.android.quickrun.activity.set;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.MyMoneyAdapter;
import com.android.quickrun.base.BaseFragmentAcitivty;
import com.android.quickrun.view.PagerSlidingTabStrip;

public class MyMoneyActivity extends BaseFragmentAcitivty {
    private MyMoneyAdapter moneyAdapter;
    private ViewPager mPager;
    private PagerSlidingTabStrip tabs;
    private ImageView back;

    @Override
    public int getContentView() {
        return R.layout.mymoneyactivity;
    }

    @Override
    protected void initViews() {
        mPager = (ViewPager) getView(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) getView(R.id.tabs);
        back=(ImageView)getView(R.id.back);

    }

    @Override
    protected void initListener() {
      back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              finish();
          }
      });
    }

    @Override
    protected void initData() {
        moneyAdapter = new MyMoneyAdapter(getSupportFragmentManager(), this);
        mPager.setAdapter(moneyAdapter);
        // The pager gets its adapter first, so that the tab strip bound here can read the pages
        // from the pager.
        tabs.setViewPager(mPager);

    }

}
