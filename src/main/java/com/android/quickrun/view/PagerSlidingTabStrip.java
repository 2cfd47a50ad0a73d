/*
 * Tab row that follows a ViewPager: one TextView per page title inside a horizontal LinearLayout,
 * with a coloured bar drawn along the bottom of the selected tab. setViewPager builds the tabs
 * from the pager's adapter and installs a page change listener. That listener stores the current
 * position and scroll fraction, which onDraw uses to slide the bar between tabs, while
 * onPageSelected recolours the titles. Tapping a tab moves the pager to that page. setViewPager
 * has to be called once the pager already has its adapter, and calling it again rebuilds every
 * tab.
 */
package com.android.quickrun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;

/**
 * 跟随ViewPager的标签栏：一行文字标签，点击切换页面，下方指示条跟随页面滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private Paint rectPaint;
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the strip's width, so the weight of each
		// tab can share the spare space.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView is a ViewGroup and skips onDraw by default; without this the
		// indicator bar would never be drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The bar is 3 dp tall, converted to pixels (for example 6 px at density 2.0).
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		rectPaint = new Paint();
		rectPaint.setColor(getResources().getColor(R.color.blue));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any earlier listener on the pager, so another listener
		// set on it the same way would stop being called.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the page left of the swipe and positionOffset its fraction from 0 to
				// 1; both are kept for onDraw.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToChild(position, positionOffset);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Tabs from an earlier pager are removed first, so child index i always matches page i.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// Takes the pager's current page so the bar and colours are right before any scroll event
		// arrives.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles(currentPosition);
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(16);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(pad, 0, pad, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// WRAP_CONTENT with weight 1 makes each tab at least as wide as its title and shares the
		// leftover width equally.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Colours are set by index, so an index outside the tab range leaves every tab black.
			tab.setTextColor(i == selected ? getResources().getColor(R.color.blue) : Color.BLACK);
		}
	}

	/**
	 * Scrolls so the tab's left edge, shifted by the swipe fraction, sits at the strip's left
	 * edge. Example: a tab at left 200 and width 100 with offset 0.5 scrolls to x = 250; scrollTo
	 * keeps the value within the scrollable range.
	 */
	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		// No tab exists at currentPosition before setViewPager, or with an empty adapter, so
		// nothing is drawn.
		if (currentTab == null) {
			return;
		}
		// 指示条在当前标签与下一个标签之间按滑动比例移动
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		// Example: current tab spans 0 to 100 and the next spans 100 to 220; at offset 0.25 the
		// bar spans 25 to 130. On the last tab there is no next tab, so the bar stays on the
		// current one.
		if (currentPositionOffset > 0f && nextTab != null) {
			left = left + currentPositionOffset * (nextTab.getLeft() - left);
			right = right + currentPositionOffset * (nextTab.getRight() - right);
		}
		int height = getHeight();
		// The bar occupies the bottom indicatorHeight pixels of the strip.
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
	}
}
