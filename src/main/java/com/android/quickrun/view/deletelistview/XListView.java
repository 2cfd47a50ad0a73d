/*
 * ListView with a pull-to-refresh header and a load-more footer. The header is a TextView kept at
 * height 0 until a downward drag at the top grows it. On release it either stays open at
 * mHeaderReadyHeight and calls onRefresh, or collapses again. Callers start loading more with
 * startLoadMore and end each phase with stopRefresh or stopLoadMore; until then a second refresh
 * or load cannot start. Refresh and load-more each keep their own flag, so they do not block each
 * other.
 */
package com.android.quickrun.view.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：头部（位置0）下拉松开后刷新，尾部点击或滑到底加载更多
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼
	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * 60 dp in pixels; the header has to be pulled past this height before a release starts a
	 * refresh, and it stays this tall while refreshing.
	 */
	private int mHeaderReadyHeight;
	/**
	 * -1 means no touch is being tracked, so the first move event sets the start point itself.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mEnablePullLoad = true;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderReadyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so the header is never an item click target; it still takes adapter
		// position 0, so data rows start at position 1.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		// The footer is 3/4 of the ready height, 45 dp.
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderReadyHeight * 3 / 4));
		mFooterView.setText("查看更多");
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 打开或关闭加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setText(enable ? "查看更多" : "");
	}

	/**
	 * Runs only while load-more is enabled, none is already running and a listener is set; the
	 * footer text switches before the callback.
	 */
	public void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		mListViewListener.onLoadMore();
	}

	/**
	 * Does nothing unless a refresh is running; otherwise it collapses the header to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * Restores the footer text that fits the current enabled flag, so disabling during a load
	 * leaves the footer empty afterwards.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(mEnablePullLoad ? "查看更多" : "");
		}
	}

	/**
	 * Negative heights are clamped to 0, so pushing up past the closed header simply keeps it
	 * closed.
	 */
	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = Math.max(0, height);
		mHeaderView.requestLayout();
		if (mPullRefreshing) {
			mHeaderView.setText("正在刷新...");
		} else {
			// Example with a 60 dp ready height: at 70 dp the text invites releasing to refresh,
			// and at 50 dp it still asks for a pull.
			mHeaderView.setText(height > mHeaderReadyHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The list may receive moves without a down event; the first move then starts tracking
			// instead of jumping.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderView.getLayoutParams().height;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight(height + (int) (deltaY / OFFSET_RADIO));
				// Keeps the list at its top while the header grows; returning true stops ListView
				// from scrolling the same move.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Release is ignored during a refresh, and only matters while the header row is the
			// first one visible.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0) {
				// Without a listener a full pull simply collapses, since nobody would end the
				// refresh.
				if (mHeaderView.getLayoutParams().height > mHeaderReadyHeight && mListViewListener != null) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderReadyHeight);
					mListViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Down, up and moves not taken by the header still reach ListView, so clicks and normal
		// scrolling keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
