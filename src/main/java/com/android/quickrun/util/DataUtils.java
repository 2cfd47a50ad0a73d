/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.android.quickrun.util;

import android.content.Context;

public class DataUtils {
	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
