/*
 * Static helpers for string values kept in SharedPreferences files opened in private mode, and for
 * hiding the soft keyboard. The same name must be given when reading and saving, since name
 * selects the preferences file.
 */
package com.android.quickrun.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {
	/**
	 * 从名为 name 的 SharedPreferences 中读取 key，没有时返回 defValue
	 */
	public static String obtainData(Context context, String key, String defValue, String name) {
		// When key has never been saved in that file, defValue is returned.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/**
	 * 把 key/value 存入名为 name 的 SharedPreferences
	 */
	public static void saveData(Context context, String key, String value, String name) {
		// commit writes synchronously, so the value is on disk before the method returns; its
		// boolean result is not checked.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 清空名为 name 的 SharedPreferences
	 */
	public static void clear(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Removes every key in that one file only; other preferences files are untouched.
		sp.edit().clear().commit();
	}

	/**
	 * 收起 view 弹出的软键盘
	 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from view, so view has to be attached to a window for the
		// keyboard to be hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
