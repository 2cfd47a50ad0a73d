/*
 * Bottom popup offering take-photo, pick-photo and cancel buttons from the selectpicpopupwindow
 * layout. The two photo buttons share the caller's click listener, which tells them apart by view
 * id. Cancel only dismisses the popup. The constructor does not show the popup; the caller does
 * that.
 */
package com.android.quickrun.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.quickrun.R;

/**
 * 选择拍照或相册的底部弹出框，拍照、相册两项的点击交给调用者处理
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		// Inflated with a null parent, so the root's layout parameters are not applied; the
		// popup's size comes from the width and height given here.
		super(LayoutInflater.from(context).inflate(R.layout.selectpicpopupwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		// The same listener gets both buttons, so it has to check v.getId() to know which one was
		// tapped.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 有背景时点击弹出框外部可关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
