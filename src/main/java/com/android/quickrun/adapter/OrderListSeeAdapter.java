/*
 * Supplies the three order-list pages to a ViewPager. The first two tab titles come from the
 * constructor and the third is fixed. getItem creates each page fragment on its first request and
 * keeps it in a field, so later requests for the same position return the same instance.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.quickrun.activity.fragment.HistoryListFragment;
import com.android.quickrun.activity.fragment.OrderingFragment;
import com.android.quickrun.activity.fragment.UnOrderFragment;
import com.android.quickrun.base.BaseFragment;

/**
 * Three-page pager (running, waiting for payment, history). The page count comes from the title
 * array, so a new page needs a new title as well as a branch in getItem.
 */
public class OrderListSeeAdapter extends FragmentStatePagerAdapter {
    protected Context mContext;
    String firstTitle = "";
	String secondTitle = "";
	/**
	 * The array is built while firstTitle and secondTitle are still empty, so the constructor has
	 * to write Title[0] and Title[1] itself. Assigning the two fields afterwards does not change
	 * the array.
	 */
	private String[] Title = { firstTitle ,secondTitle, "历史订单"};
	public OrderListSeeAdapter(FragmentManager fm,Context context,String firsttitle,String secondtitle) {
		super(fm);
		this.mContext = context;
		Title[0] = firsttitle;
		Title[1] = secondtitle;
		firstTitle = firsttitle;
		secondTitle = secondtitle;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return Title[position];
	}

	@Override
	public int getCount() {
		return Title.length;
	}
	
	UnOrderFragment frgment1;
	OrderingFragment frgment2;
	HistoryListFragment frgment3;
	@Override
	public Fragment getItem(int position) {
		BaseFragment fmt = null;
		
			// Any position other than 0, 1 or 2 returns whatever frgment1 holds at that moment.
			if (position == 0) {
				if (frgment1 == null) {
					frgment1 = new UnOrderFragment();
				}
				fmt = frgment1;
			} else if (position == 1) {
				if (frgment2 == null) {
					frgment2 = new OrderingFragment();
				}
				fmt = frgment2;
			} else if (position == 2) {
				if (frgment3 == null) {
					frgment3 = new HistoryListFragment();
				}
				fmt = frgment3;
			}
	   else
			fmt = frgment1;

		return fmt;
	}

}
