/*
 * Background service that keeps a signed-in customer reported to the server. A main-thread Handler
 * posts a heartbeat every minute and restarts an AMap network location every 30 minutes. Each fix
 * is saved to the "account" preferences and sent with a heartbeat, then location stops until the
 * next cycle. When the server answers a heartbeat with result "1", the service logs in again with
 * the saved username, password and last fix, and on success registers the returned "onlysign" as
 * the JPush alias.
 */
package com.android.quickrun.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.HttpRequestUtil.OnRequestListener;
import com.android.quickrun.util.Utils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地服务
 * 
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class LocalService extends Service implements AMapLocationListener {

	private boolean isstop = true;
	// Last fix as text, null until the first onLocationChanged; heartFail skips re-login while
	// either coordinate is empty.
	private String latitude;
	private String longitude;
	private Handler handler;
	// Null whenever no location request is active.
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Used only as a started service, so no binder is offered.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, so messages run on the main thread; what 1 drives the heartbeat and
		// what 3 the location cycle.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 心跳 1分钟发送一次
					// Rescheduled before any work, so the 60 000 ms loop runs for the service's
					// whole life, but a heartbeat is sent only when a userId is saved, and then
					// with empty coordinates.
					handler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
					if (!TextUtils.isEmpty(Utils.obtainData(
							getApplicationContext(), "userId", null, "account"))) {
						userHeart("", "");
					}
					break;
				case 3:// 获取定位 定位发送间隔为30分钟
					handler.sendEmptyMessageDelayed(3, 30 * 60 * 1000);
					// Stopping first keeps at most one manager requesting; onLocationChanged stops
					// location again after its fix.
					stopLocation();
					startLocation();
					break;
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Null only after onDestroy.
		if (handler != null) {
			// Clearing pending messages first means a repeated startService restarts both loops
			// instead of running two copies of each.
			handler.removeMessages(1);
			handler.removeMessages(3);
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(3);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	// 开启定位
	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Network provider, minimum interval 100 * 1000 = 100 000 ms, minimum distance 15.
		aMapLocManager.requestLocationData(
				LocationProviderProxy.AMapNetwork, 100 * 1000, 15, this);
	}

	// 停止定位
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Nulling here makes a second stopLocation call a no-op.
		aMapLocManager = null;
	}

	/**
	 * 更新用户心跳
	 */
	public void userHeart(String latitude, String longitude) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.USERHEART,
				new RequestParam().userHeart(this, latitude, longitude)
						.toString(), new OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject jsonobject = new JSONObject(value);
							// Only result "1" triggers heartFail's re-login; a body without
							// "result" only logs the JSONException.
							if ("1".equals(jsonobject.getString("result"))) {
								heartFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable error) {
					}
				});
	}

	// 心跳失败
	private void heartFail() {
		isstop = false;
		if (!TextUtils.isEmpty(Utils.obtainData(this, "password", null,
				"account"))
				&& !TextUtils.isEmpty(Utils.obtainData(this, "username", null,
						"account"))) {

			// Before any fix arrives the re-login is skipped, and the next heartbeat returning "1"
			// tries again.
			if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
				customerLogin(
						Utils.obtainData(this, "username", null, "account"),
						Utils.obtainData(this, "password", null, "account"),
						"0", latitude, longitude);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopLocation();
		// Removed while handler is still set, so no queued message can run and reschedule itself
		// after destruction.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		latitude = String.valueOf(location.getLatitude()); // 获取纬度
		longitude = String.valueOf(location.getLongitude()); // 获取经度
		// City, district, road and street are joined with no separator.
		Utils.saveData(
				LocalService.this,
				"locationaddress",
				location.getCity() + location.getDistrict()
						+ location.getRoad() + location.getStreet(), "account");

		Utils.saveData(LocalService.this, "la", latitude, "account");
		Utils.saveData(LocalService.this, "lo", longitude, "account");

		if (!TextUtils.isEmpty(Utils.obtainData(
				LocalService.this, "userId", null, "account"))) {
			userHeart(latitude, longitude);
		}

		// Location stays off until the next message 3 restarts it.
		stopLocation();
	}

	/**
	 * 重新登陆
	 */
	public void customerLogin(final String userName, final String password,
			String type, String latitude, String longitude) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.CUSTOMERLOGIN,
				new RequestParam().login(this, userName, password, type,
						latitude, longitude).toString(), new OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject jsonobject = new JSONObject(value);
							// Only result "0" counts as success; detail.onlysign becomes the JPush
							// alias, tags are passed as null and the callback ignores the outcome.
							if (jsonobject.getString("result").equals("0")) {
								JSONObject jsonobject2 = jsonobject
										.getJSONObject("detail");
								JPushInterface.setAliasAndTags(
										getApplicationContext(),
										jsonobject2.getString("onlysign"),
										null,
										new TagAliasCallback() {

											@Override
											public void gotResult(int code,
													String alias, Set<String> tags) {
											}
										});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable error) {
					}
				});

	}
}
