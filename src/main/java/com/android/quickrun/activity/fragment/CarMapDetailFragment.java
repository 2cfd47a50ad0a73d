/*
 * Shows nearby cars as markers on an AMap map, filtered by a car type picked in
 * SelectCarTypeActivity and a status picked from a popup. initMap sets up the map and a network
 * location manager. Each fix that arrives while the map holds a listener saves latitude and
 * longitude to the "account" preferences and calls queryCarList. queryCarList posts those saved
 * values with both filters, redraws one marker per returned car and records each car in map under
 * its longitude text. A marker click finds the car by that key and stores it in carListModle, and
 * render fills the info window, whose tap opens DriverDetailActivity.
 */
package com.android.quickrun.activity.fragment;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.android.quickrun.R;
import com.android.quickrun.activity.find.DriverDetailActivity;
import com.android.quickrun.activity.send.SelectCarTypeActivity;
import com.android.quickrun.base.BaseFragment;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarMapDetailFragment extends BaseFragment implements
		OnMapLoadedListener, AMapLocationListener, LocationSource,
		OnMarkerClickListener, InfoWindowAdapter {
	private MapView mapView;
	private TextView state, name;
	private AMap aMap;
	private double la, lb;
	private LatLng ll;
	private List<CarList> list;
	/**
	 * Holds the car of the most recent marker click; render and the info window's click handler
	 * read this field, not the marker they are given.
	 */
	private CarList carListModle;
	private LinearLayout voicell, inputll, call;
	/**
	 * Status filter sent with each query: "" after the 不限 choice, "2" for 回程, "3" for 运营; it
	 * starts empty.
	 */
	private String selectedState = "";
	/**
	 * Car type code from the selection screen, starting at "1"; every query sends the code "7" as
	 * an empty string.
	 */
	String selectedCarType = "1";
	private LocationManagerProxy locationManager;
	// 本地定位
	private OnLocationChangedListener mListener;
	/**
	 * Maps each car to String.valueOf of its longitude as a double. It is created once in initMap
	 * and never cleared, so keys from earlier queries stay.
	 */
	private Map<String, CarList> map;
	private CustomProgressDialog progressDialog = null;

	@Override
	public void initMap(Bundle savedInstanceState) {
		// The dialog stays up until the first query answers, because queryCarList reuses the
		// dialog while it exists.
		startProgressDialog();
		super.initMap(savedInstanceState);
		// mapView is assigned in initView, so initView must already have run; onCreate is called
		// here before init asks the view for its map.
		mapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态
		list = new ArrayList<CarList>();
		map = new HashMap<String, CarList>();
		init();

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps setUpMap to one run per AMap instance, so listeners and the zoom are not
		// applied again.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			setUpMap();
		}
		locationManager = LocationManagerProxy.getInstance(getActivity());
		// Requests network location with a 60-second interval and a 15-metre minimum distance,
		// with GPS off; the first fix triggers the first car query.
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork,
				60 * 1000, 15, this);
		locationManager.setGpsEnable(false);

	}

	/**
	 * 配置amap对象
	 */
	private void setUpMap() {
		// With this fragment as the location source, the map calls activate and deactivate, which
		// set and clear mListener.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setOnMapLoadedListener(this);// 设置AMap地图加载完成的回调函数。
		aMap.setInfoWindowAdapter(this);// 自定义气泡显示
		aMap.setOnMarkerClickListener(this);// 设置marker被点击事件监听接口
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.spot));
		aMap.setMyLocationStyle(myLocationStyle);
	}

	@Override
	public void initView(View view) {
		mapView = (MapView) getView(view, R.id.gaodemap);
		state = (TextView) getView(view, R.id.state);
		state.setOnClickListener(this);
		name = (TextView) getView(view, R.id.name);
		name.setOnClickListener(this);
		name.setText("小面包车(车长<=2.5米,载重<=1吨)");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.name:
			Intent intent = new Intent(getActivity(),
					SelectCarTypeActivity.class);
			// Uses request code 4; onActivityResult does not check the code and handles any result
			// that carries data.
			startActivityForResult(intent, 4);
			break;
		case R.id.voicechange:
			inputll.setVisibility(View.VISIBLE);
			call.setVisibility(View.GONE);
			voicell.setVisibility(View.GONE);
			break;
		case R.id.state:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// deactivate clears mListener and releases the manager, so fixes stop while paused;
		// activate builds a new manager when it is called again.
		deactivate();
	}
	
	@Override
	public int getContentView() {
		return R.layout.carmapdetailfragment;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code that returns data is handled. A "count" of "7" is sent as an empty
		// string, together with the current status filter selectedState.
		if (data != null) {
			name.setText(data.getStringExtra("certype"));
			selectedCarType = data.getStringExtra("count");
			if (selectedCarType.equals("7")) {
				queryCarList("", selectedState);
			} else {
				queryCarList(selectedCarType, selectedState);
			}
		}
	}

	/**
	 * 此方法已经废弃
	 */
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

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// With no listener (after deactivate) or no fix, the callback does nothing, so no query
		// runs.
		if (mListener != null && aMapLocation != null) {
			mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

			// Coordinates are saved to preferences before the query because queryCarList
			// reads "la" and "lb" from there, not from these fields.
			la = aMapLocation.getLatitude();
			lb = aMapLocation.getLongitude();
			Utils.saveData(getActivity(), "la", String.valueOf(la), "account");
			Utils.saveData(getActivity(), "lb", String.valueOf(lb), "account");
			new LatLng(la, lb);
			queryCarList(selectedCarType.equals("7") ? "" : selectedCarType, selectedState);
			// Each fix queries with the chosen type and state. The manager is then released, so
			// later fixes come only from a manager that activate() creates, as on resume.
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destory();
				locationManager = null;
			}
		}
	}

	/**
	 * this method will be called when the map initialize process is finished,
	 * and map is ready to use
	 */
	@Override
	public void onMapLoaded() {
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// An existing manager is kept, so if init's manager is still live its 60-second, GPS-off
		// settings stay; only a newly built manager uses 10 seconds with GPS on.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(getActivity());
			locationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, 10 * 1000, 15, this);
			locationManager.setGpsEnable(true);
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	// 列表加载是当前用户周围的司机
	public void queryCarList(String selectedCarType, String selectedState) {
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(getActivity());
		// Longitude is passed before latitude; both come from the "account" preferences with a
		// null default.
		httppost.post(Urls.QUERYCARLIST,
				new RequestParam().queryCarList(
						Utils.obtainData(getActivity(), "lb", null, "account"),
						Utils.obtainData(getActivity(), "la", null, "account"),
						selectedCarType, selectedState).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						// A fragment left before the answer has no activity and no map to draw on.
						if (getActivity() == null) {
							return;
						}
						// Clearing first removes the previous query's markers and any name markers
						// added by clicks, so only this answer's cars show.
						aMap.clear();
						list = new JsonParseUtil().getCarList(value);
						for (int i = 0; i < list.size(); i++) {
							// Each car inflates its own mapchildview, which convertViewToBitmap
							// turns into that marker's icon.
							View groupView = LayoutInflater.from(
									getActivity()).inflate(R.layout.mapchildview,
									null);
							// Latitude and longitude arrive as strings and are parsed with
							// Double.valueOf before the LatLng is built.
							addMarkersToMap(i,
									new LatLng(Double.valueOf(
											list.get(i).getLatitude())
											.doubleValue(), Double.valueOf(
											list.get(i).getLongitude())
											.doubleValue()),
									convertViewToBitmap(groupView));
							// The key is the marker's longitude as a double's text, e.g.
							// "116.397400" gives "116.3974"; cars sharing a longitude replace
							// each other.
							map.put(String.valueOf(Double.valueOf(list.get(i).getLongitude())),
									list.get(i));
						}
						// The dialog closes only after every marker is placed; onFailure closes it
						// without touching the map.
						stopProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable error) {
						stopProgressDialog();
					}
				});
	}

	/*
	 * 将组件的layout变成bitmap
	 */
	public Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED on both axes gives the view its natural size, which layout
		// then applies so the drawing cache has real bounds before it is built.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public void addMarkersToMap(int i, LatLng latlng, Bitmap bitmap) {
		// Each car gets one plain marker with the bitmap as its icon and no title, so the driver
		// name shown later comes from the extra marker added on click.
		aMap.addMarker(new MarkerOptions()
				.position(latlng)
				.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
	}

	private void showPopupWindow(View v) {
		View popview = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_window, null);

		TextView buxian = (TextView) popview.findViewById(R.id.buxian);
		TextView huicheng = (TextView) popview.findViewById(R.id.huicheng);
		TextView yingyun = (TextView) popview.findViewById(R.id.yingyun);
		// Builds a focusable popup of 200 by 500 pixels anchored under the status label. Each
		// choice dismisses it, sets selectedState and the label, then queries again with the
		// current type.
		final PopupWindow popupWindow = new PopupWindow(popview, 200, 500, true);
		buxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState = "";
				state.setText("不限");
				// All three choices apply the same rule as onActivityResult, sending "7" as an
				// empty string.
				if (selectedCarType.equals("7")) {
					queryCarList("", selectedState);
				} else {
					queryCarList(selectedCarType, selectedState);
				}
			}
		});
		huicheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState = "2";
				state.setText("回程");
				if (selectedCarType.equals("7")) {
					queryCarList("", selectedState);
				} else {
					queryCarList(selectedCarType, selectedState);
				}
			}
		});
		yingyun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectedState = "3";
				state.setText("运营");
				if (selectedCarType.equals("7")) {
					queryCarList("", selectedState);
				} else {
					queryCarList(selectedCarType, selectedState);
				}
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(state);
	}

	// 点击marker时，改变样式，并弹出气泡
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The key is rebuilt from String.valueOf of the marker's double longitude, as it was stored.
		CarList car = map
				.get(String.valueOf(marker.getPosition().longitude));
		// map holds one car per longitude text, so when two cars share a longitude the later car's
		// data is shown.
		carListModle = car;
		// A second marker with the touming2 icon is placed on the same spot to carry the driver
		// name as its title; it stays until the next query clears the map.
		Marker m = aMap
				.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.touming2))
						.position(
								new LatLng(marker.getPosition().latitude, marker
										.getPosition().longitude))
						.title(car.getDriverName()));
		m.showInfoWindow();
		// Returning false leaves the click unconsumed, so the map's default marker handling also
		// runs.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the manager as deactivate does, but leaves mListener set.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		// Dismissing the dialog here keeps it from outliving the fragment.
		stopProgressDialog();
		mapView.onDestroy();
	}

	private void startProgressDialog() {
		// The dialog is built lazily and dropped by stopProgressDialog, so a query after an
		// earlier one finished builds a fresh dialog. Overlapping queries reuse the dialog already
		// shown, and the first answer closes it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always supplies the whole window, so no contents view is given.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View carclickdetail = LayoutInflater.from(getActivity()).inflate(
				R.layout.carclickdetail, null);
		// render ignores the marker and fills the view from carListModle.
		render(marker, carclickdetail);
		return carclickdetail;
	}

	public void render(Marker marker, View view) {
		TextView username = (TextView) view.findViewById(R.id.name);
		username.setText(carListModle.getDriverName());
		TextView stateText = (TextView) view.findViewById(R.id.state);
		// For example, state "3" shows (营运); any code other than 2, 3 or 4 leaves the layout's own
		// text in place.
		if (carListModle.getState().equals("2")) {
			stateText.setText("(回程)");
		} else if (carListModle.getState().equals("3")) {
			stateText.setText("(营运)");
		} else if (carListModle.getState().equals("4")) {
			stateText.setText("(停运)");
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// carListModle is read at tap time, so the detail screen gets the car of the
				// latest marker click.
				Intent intent = new Intent(getActivity(),
						DriverDetailActivity.class);
				intent.putExtra("driverid", carListModle.getDriverId());
				intent.putExtra("numphone", carListModle.getWithCarTel());
				intent.putExtra("carimg", carListModle.getCarImg());
				intent.putExtra("models", carListModle.getModels());
				startActivity(intent);
			}
		});
	}
}
