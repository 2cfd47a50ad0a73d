/*
 * Adapter over an array for WheelView: the item count is the array length and each item's text is
 * its toString. A null item shows as an empty string. The array is used as given, so later changes
 * to its elements show on the next redraw.
 */
package com.android.quickrun.view.city.adapter;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> {
	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		this.items = items;
	}

	public int getItemsCount() {
		// A null array throws here, and WheelView calls this for every count.
		return items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
