/*
 * Fixed paths for a "quickrun" folder under external storage and its file, images, temp and cache
 * subfolders, all computed once at class load.
 */
package com.android.quickrun.consts;

import android.os.Environment;

public class ConstData {

	public static final String PROJECT_ROOT = Environment.getExternalStorageDirectory()+ "/quickrun";
	public static final String PROHECT_FILE = PROJECT_ROOT + "/file";
	public static final String PROHECT_IMAGES = PROJECT_ROOT + "/images";
	public static final String PROHECT_TEMP = PROJECT_ROOT + "/temp";
	public static final String PROHECT_CACHE = PROJECT_ROOT + "/cache";

	
}
