package com.android.quickrun.model;

/**
 * 结果回调（OnResultListener）所带数据的基类
 */
public class BaseBean {
}
