/*
 * Shows the text as a short toast on the given context; every call creates a new toast.
 */
package com.android.quickrun.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUntil {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
