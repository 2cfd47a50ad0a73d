/*
 * Callback interface that hands a single result string to its registrant.
 */
package com.android.quickrun.listener;

/**
 * 声明需要通知的listener
 */
public interface CountListener {
	public void onResult(final String result);

}
