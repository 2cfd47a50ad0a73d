/*
 * Reuses SelectCarTypeAdapter unchanged to list goods types, one string per row.
 */
package com.android.quickrun.adapter;

import android.content.Context;

/**
 * 货物类型列表：与车型列表相同的一行文字
 */
public class SelectGoodTypeAdapter extends SelectCarTypeAdapter {

	public SelectGoodTypeAdapter(Context context, String[] data) {
		super(context, data);
	}
}
