/*
 * Opens area.db by name through SQLiteOpenHelper and reads area rows from it: queryArea returns
 * all provinces, or the cities under one parent id.
 */
package com.android.quickrun.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.quickrun.model.AreaBean;

import java.util.ArrayList;

/**
 * 数据操作Db帮助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	public SQLiteDatabase db;// 数据库对象
	private static final int VERSION = 1;// 版本号

	public DBHelper(Context context) {
		super(context, Copy.RESOURCE_DB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// queryArea reads this field, so it stays null until onCreate runs, which Copy.open calls
		// directly after opening.
		this.db = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 根据父级id获取子级表的所有数据，父级id为空时获取所有省份
	 * 
	 * @param pid
	 * @return
	 */
	public ArrayList<AreaBean> queryArea(String pid) {
		ArrayList<AreaBean> dataList = null;
		String sql = "select id,name from ";
		String[] args = null;
		// When JsonUtils.checkStringIsNull accepts pid, cities whose p_id equals it are selected
		// through a bound argument; otherwise every province is returned.
		if (JsonUtils.checkStringIsNull(pid)) {
			sql += "cities where p_id=?";
			args = new String[] { pid };
		} else {
			sql += "provinces";
		}
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor != null) {
			dataList = new ArrayList<AreaBean>();
			while (cursor.moveToNext()) {
				AreaBean area = new AreaBean();
				area.id = cursor.getString(cursor.getColumnIndex("id"));
				area.name = cursor.getString(cursor.getColumnIndex("name"));
				dataList.add(area);
			}
			cursor.close();
		}
		return dataList;
	}

}
