/*
 * Supplies three vehicle-size filter pages of CarMapDetailFragment to a ViewPager. Each fragment
 * is created the first time its position is requested, and the same instance is returned after
 * that. Any position other than 0 to 2 falls back to the first fragment.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.quickrun.activity.fragment.CarMapDetailFragment;

public class CarListAdapter extends FragmentStatePagerAdapter {
	protected Context mContext;
	CarMapDetailFragment frgment1;
	CarMapDetailFragment frgment2;
	CarMapDetailFragment frgment3;

	/**
	 * The length of this array fixes the page count at three. getPageTitle indexes it directly, so
	 * only positions 0 to 2 are valid.
	 */
	private String[] Title = new String[] { "不限", "一吨", "4-5米" };

	public CarListAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frgment = null;
		if (position == 0) {
			if (frgment1 == null)
				frgment1 = new CarMapDetailFragment();
			frgment = frgment1;
		} else if (position == 1) {
			if (frgment2 == null)
				frgment2 = new CarMapDetailFragment();
			frgment = frgment2;
		} else if (position == 2) {
			if (frgment3 == null)
				frgment3 = new CarMapDetailFragment();

			frgment = frgment3;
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
		// For example, position 2 returns "4-5米".
		return Title[position];
	}
}
