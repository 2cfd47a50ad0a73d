/*
 * Loading dialog with no title, whose content comes from the customprogressdialog layout. Build it
 * with createDialog, which requests the no-title feature before setContentView, as Android
 * requires. setMessage changes the text only when the layout's text view is found.
 */
package com.android.quickrun.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.android.quickrun.R;

/**
 * 加载中提示框：转圈进度条加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * requestWindowFeature must run before setContentView, so this order cannot be swapped.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// A dialog made with the plain constructor has no content, so the view is missing and the
		// text is skipped rather than failing.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}
