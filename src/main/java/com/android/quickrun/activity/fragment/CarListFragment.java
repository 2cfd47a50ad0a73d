/*
 * Pages a ViewPager with CarListAdapter and binds a PagerSlidingTabStrip to it as the tab row. The
 * adapter gets the child fragment manager and the activity, so the fragments it supplies are
 * managed inside this fragment.
 */
package com.android.quickrun.activity.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.quickrun.R;
import com.android.quickrun.adapter.CarListAdapter;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.view.PagerSlidingTabStrip;

public class CarListFragment extends BaseFragment {
	private CarListAdapter carListAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;

	@Override
	public int getContentView() {
		return R.layout.carlistfragment;
	}

	@Override
	public void initView(View view) {
		mPager = (ViewPager) getView(view,R.id.viewpager);
		tabs = (PagerSlidingTabStrip) getView(view,R.id.tabs);
		carListAdapter = new CarListAdapter(getChildFragmentManager(), getActivity());
		mPager.setAdapter(carListAdapter);
		tabs.setViewPager(mPager);
	}
}
