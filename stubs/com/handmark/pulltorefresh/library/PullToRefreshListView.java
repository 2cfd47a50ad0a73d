// Small replacement for the PullToRefresh library's list view (see PullToRefreshBase): wraps a
// ListView whose first row is a loading header ("加载中..."), so item positions start at 1.
// showHeader shows or hides that header; a refresh from the start shows it and
// onRefreshComplete hides it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		FrameLayout row = new FrameLayout(context);
		// The header is plain text with no arrow or progress spinner, both of which the library's
		// loading layout shows.
		header = new TextView(context);
		header.setText("加载中...");
		header.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		header.setVisibility(View.GONE);
		row.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		list.addHeaderView(row, null, false);
		return list;
	}

	public void showHeader(boolean show) {
		header.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPullFromStartRefreshing() {
		showHeader(true);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		showHeader(false);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
