/*
 * Callback delivering a state code, a description and a list of BaseBean results.
 */
package com.android.quickrun.listener;

import com.android.quickrun.model.BaseBean;

import java.util.ArrayList;

public interface OnResultListlietener {
	public void onResult(int state, String desc,final ArrayList<BaseBean> list);
}
