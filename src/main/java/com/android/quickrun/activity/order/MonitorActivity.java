/*
 * Shows a map that follows one driver's position, polling the server every ten seconds. onCreate
 * starts the refresh runnable, which queries the position and reposts itself, and onDestroy
 * removes it so polling stops with the screen. Each successful reply clears the map and draws a
 * single marker at the reported coordinates, while the map view is fed the activity's lifecycle
 * calls.
 */
package com.android.quickrun.activity.order;

import com.android.quickrun.consts.Urls;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：司机跟踪, 每10秒在地图上刷新司机位置
 */
public class MonitorActivity extends BaseAcitivty {
	private TextView goback;
	private MapView mapView;
	private AMap aMap;
	private Handler handler = new Handler();
	/**
	 * Each run schedules the next one 10 × 1000 = 10000 ms later, so the chain keeps going until
	 * removeCallbacks in onDestroy breaks it.
	 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			queryCarPosition();
			handler.postDelayed(this, 10 * 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is used right after super.onCreate, so this relies on initViews having filled it
		// by then; the map view must get onCreate before its map is fetched and the camera moved.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		// post rather than postDelayed makes the first query run at once instead of after ten
		// seconds.
		handler.post(refresh);
	}

	@Override
	public int getContentView() {
		return R.layout.monitoractivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		mapView = (MapView) getView(R.id.monitormap);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.goback) {
			finish();
		}
	}

	// 查询司机位置, 适配器传来的是 driverid
	public void queryCarPosition() {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		// The driver id comes from the launching intent's driverid extra and is re-read on every
		// poll.
		httppost.post(Urls.QUERYCARPOSITION, new RequestParam().queryCarPosition(this,
				getIntent().getStringExtra("driverid")).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject json = new JSONObject(value);
							if (!"0".equals(json.getString("result"))) {
								ToastUntil.show(MonitorActivity.this, json.getString("note"));
								return;
							}
							JSONObject detail = json.getJSONObject("detail");
							LatLng latlng = new LatLng(Double.valueOf(detail.getString("latitude")),
									Double.valueOf(detail.getString("longitude")));
							// Clearing first keeps only the newest position on the map rather than
							// a trail of markers.
							aMap.clear();
							aMap.addMarker(new MarkerOptions().position(latlng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.touming2))
									.title("司机位置")).showInfoWindow();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored; the next scheduled tick simply tries again.
					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refresh);
		mapView.onDestroy();
	}
}
