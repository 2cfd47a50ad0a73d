/*
 * Keeps process-wide static state: activities registered for exitApp, screen width and height,
 * database handles, and the order type names from resources. onCreate starts JPush in debug mode
 * and fills orderTypes. getScreenSize has to run before initImageLoader is given a size of 0,
 * because that default is derived from width.
 */
package com.android.quickrun.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.android.quickrun.R;
import com.android.quickrun.util.DBHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 静态存储一些信息
 */
public class MyApplication extends Application {
    public static int failTimes = 0;
    /**
     * Every activity passed to addActivity stays here until removeActivity at its destroy; exitApp
     * finishes each one.
     */
    private static List<Activity> list = new LinkedList<Activity>();
    public static SQLiteDatabase sqlitedb;
    public static String[] orderTypes;
    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // The array is static, so it is read from resources only if no value is set yet.
        if (orderTypes == null) {
            orderTypes = getResources().getStringArray(R.array.ordertypes);
        }
    }

    public static void addActivity(Activity activity) {
        list.add(activity);
    }

    public static void removeActivity(Activity activity) {
        list.remove(activity);
    }

    public static void exitApp() {
        for (Activity activity : list) {
            activity.finish();
        }
    }

    private String path;

    /**
     * 获取屏幕宽、高
     */
    public static int width;
    public static int height;

    /**
     * Stores the default display's width and height in pixels; both stay 0 until some activity
     * calls this.
     */
    public static void getScreenSize(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    public static DisplayImageOptions initImageLoader(Context ctx, ImageLoader imageLoade, int size,
                                       DisplayImageOptions options) {
        int size_Memory = size;
        // A size of 0 means a third of the screen width, e.g. width 1080 gives 360; if
        // getScreenSize has not run, width is 0 and so is this size.
        if (size_Memory == 0) {
            size_Memory = width / 3;
        }
        // 圖片處理
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCacheExtraOptions(size_Memory, size_Memory).build();
        imageLoade.init(config);
        // The passed options are not read: a new set that caches in memory and on disk and clears
        // the view before each load is built and returned.
        options = new DisplayImageOptions.Builder().cacheInMemory(true) // 是否緩存都內存中
                .cacheOnDisc(true) // 是否緩存到sd卡上
                .resetViewBeforeLoading(true).build();
        return options;
    }

    public static DBHelper sqLiteDBHelper;

}
