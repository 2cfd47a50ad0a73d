/*
 * Base for the app's screens. onCreate registers the activity with MyApplication, removes the
 * title bar and sets the layout from getContentView. It then calls initViews, initListener and
 * initData in that order, so subclasses can rely on views existing before listeners are attached
 * and data is loaded. Each subclass is its own click listener and routes clicks through onClick.
 * The class also gives a typed findViewById helper, a back transition and a loader that fills
 * province, city, district and zip-code lookups from an XML asset.
 */
package com.android.quickrun.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.Window;

import com.android.quickrun.R;
import com.android.quickrun.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基類
 */
public abstract class BaseAcitivty extends Activity implements View.OnClickListener {
    /**
     * String names of the pull-to-refresh modes for pulling from the start and pulling from the
     * end.
     */
    public static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START
            .toString();
    public static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
            .toString();

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 value - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key - 区 value - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * The current selection. initProvinceDatas sets it to the first province, city and district
     * and that district's zip code. District and zip code start as empty strings until then.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 退出账号时 MyApplication.exitApp 关闭这些页面
        MyApplication.addActivity(this);
        // requestWindowFeature must run before setContentView, which is why the title bar is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // 页面销毁后不再由 MyApplication 持有
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    // 初始化监听
    protected abstract void initListener();

    // 得到当前layout文件
    public abstract int getContentView();

    protected abstract void initViews();

    /**
     * The cast is unchecked, so a wrong T for the id throws ClassCastException at the caller's
     * assignment.
     */
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the enter and exit animations apply to the transition that
        // super.onBackPressed starts.
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    /**
     * Takes a View argument, so a layout can name it as a button's onClick handler.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * 从 assets/province_data.xml 读出省市区及邮编，默认选中第一个省、市、区
     */
    protected void initProvinceDatas() {
        List<String> provinces = new ArrayList<String>();
        // cities and districts are replaced at each opening province or city tag. Each closing tag
        // therefore stores only the children read since its own opening tag.
        List<String> cities = null;
        List<String> districts = null;
        String province = null;
        String city = null;
        try {
            InputStream input = getAssets().open("province_data.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("province".equals(tag)) {
                        province = parser.getAttributeValue(null, "name");
                        provinces.add(province);
                        cities = new ArrayList<String>();
                    } else if ("city".equals(tag)) {
                        city = parser.getAttributeValue(null, "name");
                        cities.add(city);
                        districts = new ArrayList<String>();
                    } else if ("district".equals(tag)) {
                        String district = parser.getAttributeValue(null, "name");
                        districts.add(district);
                        // Zip codes are keyed by district name alone. Two districts with the same
                        // name in different cities share one entry, and the one read later wins.
                        mZipcodeDatasMap.put(district, parser.getAttributeValue(null, "zipcode"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("city".equals(tag)) {
                        mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
                    } else if ("province".equals(tag)) {
                        mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
                    }
                }
                event = parser.next();
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProvinceDatas = provinces.toArray(new String[provinces.size()]);
        // When the asset yields no provinces, no default is chosen and the current names keep
        // their initial values.
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }
}
