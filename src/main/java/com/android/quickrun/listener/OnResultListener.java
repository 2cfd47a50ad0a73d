/*
 * Callback delivering a state code, a description and one BaseBean result.
 */
package com.android.quickrun.listener;

import com.android.quickrun.model.BaseBean;

/**
 * 声明需要通知的listener
 */
public interface OnResultListener {
	public void onResult(int state, String desc,final BaseBean bean);

}
