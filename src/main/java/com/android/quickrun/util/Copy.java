/*
 * Copies the bundled area.db asset into the app's database directory on first run, then opens it
 * through DBHelper and publishes the helper and a readable database in MyApplication's static
 * fields. copyDB decides whether a copy is needed, copy streams the asset bytes, and open replaces
 * any earlier helper.
 */
package com.android.quickrun.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import com.android.quickrun.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 复制db到系统默认路径
 * 
 */
public class Copy {
	public static final String RESOURCE_DB = "area.db";

	/**
	 * 复制assets/area.db 到 /data/data/包名/databases/ 目录下
	 *@param context  
	 */
	@SuppressLint("SdCardPath")
	public static void copyDB(Context context) {
		// Takes the parent of the path Android would use for area.db, which is the databases
		// directory, and adds a slash so file names can be appended.
		String dbPathStr = context.getDatabasePath(RESOURCE_DB).getParent()
				+ "/";
		String dbPath = dbPathStr + RESOURCE_DB;
		File db = new File(dbPath);
		if (db.exists()) {
			open(context);
		} else {
			File path = new File(dbPathStr);
			// On a fresh install this directory may not exist yet, and the output stream in copy
			// would fail without it.
			if (!path.exists()) {
				path.mkdirs();
			}
			copy(context, RESOURCE_DB, dbPath);
			open(context);
		}
	}

	/**
	 * 文件复制
	 * @param context
	 * @param assResourceName
	 *            要复制的文件名字
	 * @param dstDBPath
	 */
	protected static void copy(Context context, final String assResourceName,
			final String dstDBPath) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			AssetManager am = context.getAssets();
			in = am.open(assResourceName);
			File dbFile = new File(dstDBPath);
			if (!dbFile.exists()) {
				dbFile.createNewFile();
			}
			out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at the end of the asset; each pass writes only the len bytes it
			// actually filled.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			open(context);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void open(Context mContext) {
		if (MyApplication.sqLiteDBHelper != null) {
			// Closes the previous helper first, so reopening does not leave its connection open.
			MyApplication.sqLiteDBHelper.close();
		}
		MyApplication.sqLiteDBHelper = new DBHelper(mContext);
		MyApplication.sqlitedb = MyApplication.sqLiteDBHelper
				.getReadableDatabase();
		MyApplication.sqLiteDBHelper.onCreate(MyApplication.sqlitedb);
	}
}
