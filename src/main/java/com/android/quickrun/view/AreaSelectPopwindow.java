/*
 * Shows a province list right under an anchor view as soon as it is constructed, with no separate
 * show call needed. The ListView is built as the popup content and is filled with each AreaBean's
 * name, in list order. A tap dismisses the popup and passes the AreaBean at the tapped position to
 * the OnAreaSelectListener. A null area list just gives an empty list.
 */
package com.android.quickrun.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.quickrun.R;
import com.android.quickrun.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份选择弹出框：在指定控件下方列出省份，点选后回调所选省份并关闭
 */
public class AreaSelectPopwindow extends PopupWindow {

	public AreaSelectPopwindow(Context context, View anchor, final List<AreaBean> areaList,
			final OnAreaSelectListener listener) {
		// The last argument makes the popup focusable, so it takes touch and key input while
		// shown.
		super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		List<String> names = new ArrayList<String>();
		if (areaList != null) {
			for (AreaBean bean : areaList) {
				// Names are added in the same order as areaList, which lets the click handler map
				// a row position straight back to its AreaBean.
				names.add(bean.name);
			}
		}
		ListView listView = (ListView) getContentView();
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.textview_item, R.id.textview, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The popup is dismissed before the callback, so the listener may open another
				// popup without this one still on screen.
				listener.onAreaSelect(areaList.get(position));
			}
		});
		// A background (here fully transparent) together with setOutsideTouchable lets a tap
		// outside the list dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		showAsDropDown(anchor);
	}

	public interface OnAreaSelectListener {
		void onAreaSelect(AreaBean info);
	}
}
