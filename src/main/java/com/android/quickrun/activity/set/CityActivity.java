package com.android.quickrun.activity.set;

/**
 * 城市选择(发货界面的请求11): 与 AreaActivity 相同, 省份与城市取自 area.db,
 * 确定后返回 "province" 和 "city"
 */
public class CityActivity extends AreaActivity {
}
