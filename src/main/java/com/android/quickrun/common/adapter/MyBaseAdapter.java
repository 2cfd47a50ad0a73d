/*
 * Gives list adapters a shared inflater and a per-row cache of child views. getViewFromHolder
 * keeps a SparseArray in the row's tag, so each id is looked up only once for each row.
 */
package com.android.quickrun.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * 适配器基类：子类持有自己的数据，实现 getCount 和 getView，
 * 用 getViewFromHolder 取得条目里的控件
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 从条目的 tag 中缓存的控件里取 id 对应的控件，第一次时查找并缓存
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewFromHolder(View convertView, int id) {
		// The row's tag must be unset or a SparseArray set by this method. Any other tag object
		// throws ClassCastException here.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			// An id with no matching view is searched for again on every call, because the cached
			// null reads back as a miss.
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
