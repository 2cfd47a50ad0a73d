/*
 * Pages the balance and coupon fragments in a ViewPager under the titles "余额" and "优惠券". Each
 * fragment is cached after it is first created. Any position other than 0 or 1 returns the balance
 * fragment.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.quickrun.activity.fragment.YouhuiquanFragment;
import com.android.quickrun.activity.fragment.YuEFragment;
import com.android.quickrun.base.BaseFragment;

public class MyMoneyAdapter extends FragmentStatePagerAdapter {
	protected Context mContext;
	private YuEFragment frgment1;
	private YouhuiquanFragment frgment2;

	private String[] Title = new String[] { "余额", "优惠券" };

	public MyMoneyAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Both fragments are BaseFragment subclasses, so one variable can hold either.
		BaseFragment frgment = null;
		if (position == 0) {
			if (frgment1 == null)
				frgment1 = new YuEFragment();
			frgment = frgment1;
		} else if (position == 1) {
			if (frgment2 == null)
				frgment2 = new YouhuiquanFragment();
			frgment = frgment2;
		} else {
			frgment = frgment1;
		}
		return frgment;
	}

	@Override
	public int getCount() {
		return Title.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Title has two entries, so only positions 0 and 1 are valid here.
		return Title[position];
	}
}
