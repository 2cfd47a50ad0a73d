/*
 * Stores and reads order rows in the orderlist table of the same area.db file that DBHelper opens,
 * through one writable connection obtained in the constructor. insert maps each OrderListBean
 * getter to the column of the same name, and queryOrderList maps those columns back through the
 * setters.
 */
package com.android.quickrun.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.quickrun.model.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
	private DBHelper helper;
	private SQLiteDatabase db;

	public DbManager(Context context) {
		helper = new DBHelper(context);
		/** 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,mFactory);* 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里* 
		 * */
		db = helper.getWritableDatabase();
	}

	/** add orders *  * @param bean 
	 * */
	public void insert(List<OrderListBean> bean) {
		// Each bean gets its own insert call with no enclosing transaction. A row that db.insert
		// cannot add is reported only through its return value, so the loop goes on with the next
		// bean and earlier rows stay stored.
		for (int i = 0; i < bean.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("orderId", bean.get(i).getOrderId());
			cv.put("startAddress", bean.get(i).getStartAddress());
			cv.put("endAddress", bean.get(i).getEndAddress());
			cv.put("createTime", bean.get(i).getCreateTime());
			cv.put("carImg", bean.get(i).getCarImg());
			cv.put("remark", bean.get(i).getRemark());
			cv.put("orderStatus", bean.get(i).getOrderStatus());
			cv.put("driverId", bean.get(i).getDriverId());
			cv.put("plateNum", bean.get(i).getPlateNum());
			cv.put("consigneetel", bean.get(i).getConsigneetel());
			cv.put("isSend", bean.get(i).getIsSend());
			cv.put("voiceName", bean.get(i).getVoiceName());
			db.insert("orderlist", null, cv);
		}
	}

	/** query all orders * @return list<OrderListBean> */
	public List<OrderListBean> queryOrderList() {
		ArrayList<OrderListBean> orders = new ArrayList<OrderListBean>();
		Cursor c = db.query("orderlist", null, null, null, null, null, "10");

		// Reads back the same twelve columns that insert writes. getColumnIndex finds each one by
		// name, so the column order in the table does not matter.
		while (c.moveToNext()) {
			OrderListBean order = new OrderListBean();
			order.setStartAddress(c.getString(c.getColumnIndex("startAddress")));
			order.setEndAddress(c.getString(c.getColumnIndex("endAddress")));
			order.setRemark(c.getString(c.getColumnIndex("remark")));
			order.setCreateTime(c.getString(c.getColumnIndex("createTime")));
			order.setOrderId(c.getString(c.getColumnIndex("orderId")));
			order.setCarImg(c.getString(c.getColumnIndex("carImg")));
			order.setDriverId(c.getString(c.getColumnIndex("driverId")));
			
			order.setConsigneetel(c.getString(c.getColumnIndex("consigneetel")));
			order.setIsSend(c.getString(c.getColumnIndex("isSend")));
			order.setVoiceName(c.getString(c.getColumnIndex("voiceName")));
			
			order.setPlateNum(c.getString(c.getColumnIndex("plateNum")));
			order.setOrderStatus(c.getString(c.getColumnIndex("orderStatus")));
			orders.add(order);
		}
		// The cursor is closed before returning; an empty table yields an empty list, never null.
		c.close();
		return orders;
	}

}
