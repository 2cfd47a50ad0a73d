/*
 * Holds one area record's id and name as public fields.
 */
package com.android.quickrun.model;

/**
 * 省市区域，DBHelper.queryArea 按表中的 id、name 填充
 */
public class AreaBean {
	public String id;
	public String name;
}
