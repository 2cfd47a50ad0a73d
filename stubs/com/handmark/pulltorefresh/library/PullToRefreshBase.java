// Small replacement for the PullToRefresh library's base view (the served 2.1.1 lacks
// showHeader): a vertical LinearLayout around the refreshable view. Dragging down while the
// view is at its start, or up while at its end, by more than the touch slop and letting go
// starts a refresh from that end, if the mode allows it and no refresh is running: the
// listener's onRefresh is called, getCurrentMode tells the end (PULL_FROM_START or
// PULL_FROM_END), and the refresh runs until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This lacks the library's DISABLED and MANUAL_REFRESH_ONLY modes and its PULL_UP_TO_REFRESH
	 * alias.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Older name for PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private float downY;
	private Mode pulling;

	/**
	 * The ptr attributes in attrs, such as ptrMode, are not read here as the library reads them,
	 * so the mode stays PULL_FROM_START until setMode is called.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Called when a refresh from the start begins. */
	protected void onPullFromStartRefreshing() {
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		if (!refreshing) {
			currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		}
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/**
	 * This only clears the flag. Nothing scrolls back, as the library's loading layouts do.
	 */
	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && pulling != null) {
			Mode end = pulling;
			pulling = null;
			startRefreshing(end);
		}
		return true;
	}

	/**
	 * Nothing on screen follows the drag, whereas the library pulls its loading layout into view
	 * as the finger moves.
	 */
	private void track(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (refreshing || onRefreshListener == null) {
				pulling = null;
			} else if (dy > touchSlop && mode != Mode.PULL_FROM_END
					&& !refreshableView.canScrollVertically(-1)) {
				pulling = Mode.PULL_FROM_START;
			} else if (dy < -touchSlop && mode != Mode.PULL_FROM_START
					&& !refreshableView.canScrollVertically(1)) {
				pulling = Mode.PULL_FROM_END;
			} else {
				pulling = null;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pulling = null;
			break;
		}
	}

	private void startRefreshing(Mode end) {
		refreshing = true;
		currentMode = end;
		if (end == Mode.PULL_FROM_START) {
			onPullFromStartRefreshing();
		}
		onRefreshListener.onRefresh(this);
	}
}
