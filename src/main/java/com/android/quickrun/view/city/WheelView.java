/*
 * Vertical wheel picker drawing the text of an ArrayWheelAdapter around a centred current row.
 * Drag gestures go through doScroll, which builds scrollingOffset and moves currentItem one row
 * each time a full itemHeight is crossed. A fling runs a Scroller whose positions computeScroll
 * feeds back into doScroll. When movement stops, justify snaps to the nearest row. A tap moves to
 * the tapped row. Every real change of currentItem goes through changeItem, which notifies the
 * listeners added with addChangingListener. setViewAdapter only clamps the index and notifies no
 * one.
 */
package com.android.quickrun.view.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.android.quickrun.view.city.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖排显示当前项及其上下的可见项，拖动、快速滑动或点击改变当前项
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> viewAdapter;
	/**
	 * Rows shown in the measured height; onMeasure uses it, so setVisibleItems requests a new
	 * layout.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	// 内容相对当前项向上滑过的像素
	private float scrollingOffset = 0;
	/**
	 * Twice the text size; with 18 sp text at scaledDensity 2.0 that is 36 px text and 72 px rows.
	 */
	private int itemHeight;
	private Paint textPaint;
	private Paint linePaint;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller y seen, so computeScroll can pass only the change since the previous frame to
	 * doScroll.
	 */
	private int lastScrollY;
	/**
	 * Listeners are kept in insertion order and are never removed; adding the same one twice
	 * notifies it twice.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		itemHeight = (int) (textPaint.getTextSize() * 2);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching down stops a running fling, so a touch catches a spinning wheel.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises the offset and
				// moves towards higher indexes.
				doScroll(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling always starts from y = 0, so lastScrollY is reset to keep the first
				// delta right.
				lastScrollY = 0;
				int max = itemHeight * getItemsCount();
				// The fling may travel at most one full list height either way, and doScroll
				// clamps at the ends anyway.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Example: height 300, itemHeight 80, tap at y 250 gives (250 - 150) / 80 = 1.25,
				// which rounds to 1, so the next row becomes current.
				setCurrentItem(currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight));
				return true;
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		// A new, shorter adapter would leave currentItem past its end, so it is pulled back to the
		// last row, or 0 for an empty adapter, without firing listeners.
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		scrollingOffset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (getItemsCount() > 0) {
			// With no adapter or no items the index is not clamped, so it is stored as given.
			index = Math.max(0, Math.min(index, getItemsCount() - 1));
		}
		// The offset is cleared first, so the new row is drawn exactly centred.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Listeners only hear about real changes; setting the same index is silent.
	 */
	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * 滑动dy像素，每滑过一项高度就换一次当前项，两端不再越过
	 */
	private void doScroll(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += dy;
		// The int cast truncates toward zero, so a row changes only after a whole itemHeight.
		// Example: itemHeight 80, current 2, offset 30, dy 100 gives offset 130, target 3, and a
		// remaining offset of 50.
		int target = currentItem + (int) (scrollingOffset / itemHeight);
		target = Math.max(0, Math.min(target, count - 1));
		// Only the rows actually moved are taken off, so any part left over after clamping stays
		// in the offset.
		scrollingOffset -= (target - currentItem) * itemHeight;
		// At the first or last row the offset cannot point beyond the end, so the wheel cannot be
		// pulled past its ends.
		if ((target == 0 && scrollingOffset < 0) || (target == count - 1 && scrollingOffset > 0)) {
			scrollingOffset = 0;
		}
		changeItem(target);
		invalidate();
	}

	/**
	 * 停下后对齐到最近的一项
	 */
	private void justify() {
		// Example with itemHeight 80: an offset of 45 moves one row forward, while an offset of 30
		// just snaps back to the current row.
		if (Math.abs(scrollingOffset) > itemHeight / 2f) {
			changeItem(currentItem + (scrollingOffset > 0 ? 1 : -1));
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector returns true when an up event ends a fling or a tap; only a plain drag
		// release, with no fling running, is snapped here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// With no fling running, nothing happens, so normal redraws do not disturb the offset.
		if (scroller.isFinished()) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// doScroll calls invalidate, which brings another draw and another computeScroll,
			// until the Scroller finishes.
			doScroll(y - lastScrollY);
			lastScrollY = y;
		}
		// Once the fling ends, the wheel snaps to a row just as it does after a drag.
		if (scroller.isFinished()) {
			justify();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 72 px rows times 5 visible rows is 360 px plus padding; resolveSize keeps
		// within an exact or at-most parent limit.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 当前项上下的两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// ascent is negative, so this is the distance to shift the baseline so the text is centred
		// vertically on its row.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		// One extra row on each side (3 for 5 visible) so rows sliding in at the edges are already
		// drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i sits i itemHeights from the centre, shifted up by the current offset while
			// scrolling.
			float y = centerY + i * itemHeight - scrollingOffset - textOffset;
			canvas.drawText(viewAdapter.getItemText(index).toString(), centerX, y, textPaint);
		}
	}
}
