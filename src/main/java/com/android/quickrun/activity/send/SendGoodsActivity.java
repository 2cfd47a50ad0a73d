/*
 * Shows a map centred on the device's location and lets the user record a voice request for a
 * vehicle, then send it to the server as an order. Location fixes from the location proxy update
 * latitude, longitude and the address, and each fix places a marker. Holding voicebtn records
 * audio into FileName. Releasing it checks that a vehicle type and a price are set, then swaps the
 * bottom bar for the call buttons and places a playback marker. Those buttons upload the recording
 * through uploadVoice (open order) or uploadVoices (order for driverid) and move on to the next
 * screen. A keyword box with input tips runs POI searches; the islocation and isShowDaohang flags
 * switch what marker clicks and info windows do.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.consts.Urls;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.quickrun.R;
import com.android.quickrun.activity.find.CallCareActivity2;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.set.CityActivity;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;
import com.android.quickrun.view.voice.VoiceDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, touches, location, markers, info windows, map
 * loading, the location source, text changes and POI results, so every callback runs on the UI
 * thread and works on the fields below.
 */
public class SendGoodsActivity extends Activity implements View.OnClickListener,View.OnTouchListener,AMapLocationListener,AMap.OnMarkerClickListener ,AMap.OnInfoWindowClickListener,AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, LocationSource,TextWatcher,PoiSearch.OnPoiSearchListener{
	private String TAG="SendGoodsActivity";
	private LinearLayout voicell,selectcar,call;
	private ImageView voicechange;
	private Button call_care,call_knowcare,fahuosingle,voicebtn;
	private boolean isVoice=false;
	//定位
	private AMap aMap;
	private MapView mapView;
	private  LocationManagerProxy locationManager;
	boolean isFirstLoc = true;
	/**
	 * Path of the single recording file. initData sets it, each new recording overwrites it, and
	 * both uploads, playback and the next screens read it.
	 */
	private String FileName=null;
	private VoiceDialog voiceDialog;
	private TextView caretype,titleUi;
	private MediaPlayer mPlayer;
	private MediaRecorder recorder;
	/**
	 * carType is the vehicle code sent as voiceCarType. It comes either from the intent extra or
	 * from the "count" extra returned by the vehicle picker.
	 */
	private String carType,driverid;
	//地址
	private double latitude,longitude;
	private TextView city;
	private RelativeLayout yxfhwgjm;
	private EditText pricecount;
	private boolean isSet=false;
	private String carmodle,models,pointaddress,locationaddress;
	private String keyWordcontent="";
	private AutoCompleteTextView keyWord;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private LatLng llpoint;
	private LatLng latlng;
	/**
	 * islocation becomes true once POI results are drawn; while it is true, marker clicks show
	 * info windows instead of playing the recording. isShowDaohang decides whether the info window
	 * shows its navigation icon.
	 */
	private boolean islocation=false,isShowDaohang=false;
	/**
	 * Used only by uploadVoices. cprogressDialog covers the initial load and the uploadVoice
	 * request.
	 */
	private ProgressDialog progressDialog;
	private CustomProgressDialog cprogressDialog=null;
	private ImageView back;
	private LinearLayout voice_search;
	LatLng cachedLatLng;
	/**
	 * Kept so that initViews can hand the saved state to mapView.onCreate.
	 */
	Bundle savedInstanceStates;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendgoodsactivity);
		// Must be stored before initViews runs, because initViews passes it to the MapView.
		savedInstanceStates=savedInstanceState;
		// The loading dialog stays up until addMarkersToMap handles the first location fix.
		startProgressDialog();
		initViews();
		// Listeners are attached only after initViews has found the views they need.
		initListener();
		initData();
	}
	private void startProgressDialog(){
		// stopProgressDialog nulls the field, so each show after a stop builds a new dialog.
		if (cprogressDialog == null){
			cprogressDialog = CustomProgressDialog.createDialog(this);
			cprogressDialog.setMessage("加载中...");
		}

		cprogressDialog.show();

	}
	private void stopProgressDialog(){
		if (cprogressDialog != null){
			cprogressDialog.dismiss();
			cprogressDialog = null;
		}
	}
	/**
	 * Called from initViews and again from every onResume. Each call gets the proxy and asks for
	 * network fixes at most every 5000 ms or 15 m. The null check keeps setUpMap to a single run.
	 */
	private void init() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.requestLocationData(
				LocationProviderProxy.AMapNetwork, 5000, 15, this);
		locationManager.setGpsEnable(true);

		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Sets zoom level 15 before the location layer is enabled, so the first fix shows at
		// street scale.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		// Registers this as the LocationSource, which makes the map call activate and deactivate
		// on it.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.spot));//设置小蓝点的图标
		aMap.setMyLocationStyle(myLocationStyle);
	}
	/**
	 * 在地图上添加marker
	 */
	public void addMarkersToMap(LatLng point,String address) {
		// Each fix adds a new marker and does not remove the earlier ones. The title becomes the
		// info window text through render.
		Marker marker=aMap.addMarker(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.touming2)).title(address));
		marker.showInfoWindow();
		// The first fix therefore ends the loading dialog that onCreate started.
		stopProgressDialog();
	}
	public void clearOverlay() {
	}
	public Bitmap convertViewToBitmap(View view){
		// Measures with no size limits, then lays the view out at half the measured width and two
		// thirds of the measured height. For example, 200x90 gives bounds of 100x60, and the
		// drawing cache of those bounds becomes the bitmap.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth()/2, view.getMeasuredHeight()*2/3);

		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	/**
	 * Turns custom_info_window into a marker icon, with the title hidden and the snippet image
	 * shown. While islocation is false, clicking this marker plays the recording through
	 * onMarkerClick.
	 */
	public void rehearvoice(LatLng point){
		View infoWindow = LayoutInflater.from(this).inflate(
				R.layout.custom_info_window, null);
		TextView title = (TextView) infoWindow.findViewById(R.id.title);
		LinearLayout backg = (LinearLayout) infoWindow.findViewById(R.id.backg);
		backg.setBackgroundResource(R.drawable.k1);
		title.setVisibility(View.GONE);
		ImageView snippet = (ImageView) infoWindow.findViewById(R.id.snippet);
		snippet.setVisibility(View.VISIBLE);
		snippet.setImageResource(R.drawable.baryacusis);
		Marker marker=aMap.addMarker(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(infoWindow))));
		marker.showInfoWindow();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs its lifecycle forwarded. init then requests location again, because
		// onPause's deactivate destroyed the manager.
		mapView.onResume();
		init();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops location updates while paused and frees the player and the recorder, so the
		// microphone and the file are released.
		deactivate();
		if(mPlayer!=null){
			mPlayer.release();
			mPlayer=null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state in the same bundle.
		mapView.onSaveInstanceState(outState);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		// Stops updates and destroys the proxy if onPause has not already done so.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}
	

	protected void initViews(){
		// Titled for pushes and shown by uploadVoices during its request.
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("推送中");
		mapView=(MapView)findViewById(R.id.gaodemap);
		// mapView.onCreate must run before init calls getMap.
		mapView.onCreate(savedInstanceStates);
		// Runs here so aMap exists before any location callback or click needs it.
		init();
		voicell=(LinearLayout)findViewById(R.id.voicells);
		selectcar=(LinearLayout)findViewById(R.id.selectcar);
		call=(LinearLayout)findViewById(R.id.call);
		voicechange=(ImageView)findViewById(R.id.voicechange);
		call_care=(Button)findViewById(R.id.call_care);
		call_knowcare=(Button)findViewById(R.id.call_knowcare);
		fahuosingle=(Button)findViewById(R.id.fahuosingle);
		voicebtn=(Button)findViewById(R.id.voicebtn);
		caretype=(TextView)findViewById(R.id.caretype);
		keyWord=(AutoCompleteTextView)findViewById(R.id.keyWord);
		city=(TextView)findViewById(R.id.city);
		yxfhwgjm=(RelativeLayout)findViewById(R.id.yxfhwgjm);
		back=(ImageView)findViewById(R.id.back);
		voice_search=(LinearLayout)findViewById(R.id.voice_search);
		pricecount=(EditText)findViewById(R.id.pricecount);
	}
	protected void initListener(){
		voicell.setOnClickListener(this);
		call.setOnClickListener(this);
		voicechange.setOnClickListener(this);
		call_care.setOnClickListener(this);
		call_knowcare.setOnClickListener(this);
		fahuosingle.setOnClickListener(this);
		voicebtn.setOnTouchListener(this);
		selectcar.setOnClickListener(this);
		keyWord.addTextChangedListener(this);
		// Picking an autocomplete tip starts a POI search on the field's current text.
		keyWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				doSearchQuery();
			}
		});
		city.setOnClickListener(this);
		back.setOnClickListener(this);
		// A long press checks that a vehicle is chosen and the price is non-empty and below 10000,
		// then shows the yxfhwgjm overlay. For example, "9999" shows it and "10000" gives the 1W
		// toast. Returns false, so the long press is not marked as consumed.
		voicebtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// caretype still holding the placeholder text is how every path in this class
				// detects that no vehicle has been chosen.
				if(!caretype.getText().toString().equals("请选择车辆类型")){
					if(!TextUtils.isEmpty(pricecount.getText().toString())&&!pricecount.getText().toString().equals("")){
						if(Integer.valueOf(pricecount.getText().toString())<10000){
							yxfhwgjm.setVisibility(View.VISIBLE);
						}else{
							ToastUntil.show(SendGoodsActivity.this, "价格不能大于1W");
						}
					}else{
						ToastUntil.show(SendGoodsActivity.this, "价格不能为空");
					}
				}else{
					ToastUntil.show(SendGoodsActivity.this, "请选择车辆");
				}

				return false;
			}
		});
	}

	protected void closeDialog(Dialog dialog){
		if(dialog!=null)
			dialog.cancel();
	}
	protected void initData(){
		// The recording lives at a fixed name under the external storage root, so each recording
		// replaces the last one.
		FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileName += "/audiorecordtest.amr";
		driverid=getIntent().getStringExtra("driverid");
		// A carType passed in locks the vehicle picker and maps codes "1" to "6" to their labels.
		// Any other code leaves the placeholder label, so later checks treat it as unchosen.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("carType"))){
			selectcar.setEnabled(false);
			carType=getIntent().getStringExtra("carType");
			if(getIntent().getStringExtra("carType").equals("1")){
				caretype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			}else if(getIntent().getStringExtra("carType").equals("2")){
				caretype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			}else if(getIntent().getStringExtra("carType").equals("3")){
				caretype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			}else if(getIntent().getStringExtra("carType").equals("4")){
				caretype.setText("轻型货车(车长<=6米,载重<=5吨)");
			}else if(getIntent().getStringExtra("carType").equals("5")){
				caretype.setText("中型货车(车长<=10米,载重<=10吨)");
			}else if(getIntent().getStringExtra("carType").equals("6")){
				caretype.setText("大型货车(车长<=10米,载重<=10吨)");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.ll:
				if(isSet){
					Intent intent=new Intent(this, SendAdressActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.call_care:
				// Needs a chosen vehicle. The dialog shown here is dismissed by uploadVoice's
				// callbacks.
				if(!caretype.getText().toString().equals("请选择车辆类型")){
					startProgressDialog();
					uploadVoice(carType,FileName);
				}else{
					ToastUntil.show(this, "请选择车辆");
				}
				break;
			case R.id.call_knowcare:
				if(!caretype.getText().toString().equals("请选择车辆类型")){
					// Passes the recording path, coordinates as strings, the trimmed price and
					// carType on, with issend set to true.
					Intent intent=new Intent(this, CallCareActivity2.class);
					intent.putExtra("issend", true);
					intent.putExtra("voivepath", FileName);
					intent.putExtra("la", String.valueOf(latitude));
					intent.putExtra("lb", String.valueOf(longitude));
					intent.putExtra("price", pricecount.getText().toString().trim());
					intent.putExtra("carType", carType);
					startActivity(intent);
				}else{
					ToastUntil.show(this, "请选择车辆");
				}
				break;
			case R.id.fahuosingle:
				// fahuosingle becomes visible only in the ACTION_UP branch that has already
				// checked vehicle and price with a non-empty driverid, so no checks are repeated
				// here.
				uploadVoices(carType,FileName,driverid,String.valueOf(latitude),String.valueOf(longitude),pricecount.getText().toString());

				break;
			case R.id.city:
				Intent intent=new Intent(SendGoodsActivity.this,CityActivity.class);
				intent.putExtra("city", city.getText().toString());
				// Request code 11 matches the city branch in onActivityResult.
				startActivityForResult(intent, 11);
				break;
			case R.id.selectcar:
				Intent carTypeIntent=new Intent(this,SelectCarTypeActivity.class);
				// The picker's reply is handled by the certype/count branch of onActivityResult,
				// which does not look at the request code.
				startActivityForResult(carTypeIntent, 2);
				break;
			case R.id.voicechange:
				Intent intenttext=new Intent(this,InputSendActivity.class);
				// Opens the text-input alternative with the same location, driver and vehicle
				// data.
				intenttext.putExtra("locationaddress", locationaddress);
				intenttext.putExtra("la", String.valueOf(latitude));
				intenttext.putExtra("lb", String.valueOf(longitude));
				intenttext.putExtra("driverid", driverid);
				intenttext.putExtra("carType", carType);
				startActivity(intenttext);
				break;
		}

	}

	/**
	 * Time of ACTION_DOWN, used to reject recordings held for less than 1000 ms.
	 */
	long time=0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				time = System.currentTimeMillis();
				// A new recorder for each press. Source, format, encoder and output file must be
				// set in this order before prepare.
				recorder = new MediaRecorder();
				recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

					@Override
					public void onError(MediaRecorder mr, int what, int extra) {
					}
				});
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(FileName);
				// If prepare or start fails, the error is only logged; ACTION_UP still runs its
				// stop and release steps.
				try {
					recorder.prepare();
					recorder.start();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Same checks as the long press. A hold of, say, 800 ms passes them but gets the
				// "too short" toast, and the screen stays as it was.
				if(!caretype.getText().toString().equals("请选择车辆类型")){
					if(!TextUtils.isEmpty(pricecount.getText().toString())){
						if(Integer.valueOf(pricecount.getText().toString())<10000){
							if(System.currentTimeMillis() - time < 1000){
								ToastUntil.show(this, "时间太短,请重新录入");
							}else{
								// Resets both flags so marker clicks play the new recording and
								// info windows hide the navigation icon.
								islocation=false;
								isShowDaohang=false;
								// With no driverid, rehear shows the call_care and call_knowcare
								// bar. With a driver, the fahuosingle path is used instead.
								if(TextUtils.isEmpty(driverid)){
									rehear();
								}else{
									if(!caretype.getText().toString().equals("请选择车辆类型")){
										// deactivate nulls mListener, so later fixes skip
										// onLocationChanged and cannot add location markers over
										// the playback marker.
										deactivate();
										aMap.clear();
										rehearvoice(latlng);
										call.setVisibility(View.VISIBLE);
										fahuosingle.setVisibility(View.VISIBLE);
										call_care.setVisibility(View.GONE);
										call_knowcare.setVisibility(View.GONE);
										voicell.setVisibility(View.GONE);
									}else{
										ToastUntil.show(this, "请选择车辆");
									}
								}
								// Hides the overlay once a recording has been accepted.
								yxfhwgjm.setVisibility(View.GONE);
							}
						}else{
							ToastUntil.show(this, "价格不能大于1W");
						}
					}else{
						ToastUntil.show(this, "价格不能为空");
					}
				}else{
					ToastUntil.show(this, "请选择车辆");
				}
				// The stop and release steps run on every ACTION_UP, whatever the checks decided.
				// MediaRecorder.stop throws a RuntimeException when nothing valid was recorded, so
				// failures are logged and reset and release still free the microphone.
				recorder.setOnErrorListener(null);
				try {
					recorder.stop();
				} catch (IllegalStateException e) {
					Log.w("Yixia", "stopRecord", e);
				} catch (RuntimeException e) {
					Log.w("Yixia", "stopRecord", e);
				} catch (Exception e) {
					Log.w("Yixia", "stopRecord", e);
				}
				recorder.reset();
				recorder.release();
				recorder = null;
				break;
		}
		// Returns false so the view keeps handling the events itself, which is what lets the long
		// press fire.
		return false;
	}
	/**
	 * Sends a multipart POST for an order to a given driver. A result of "1" shows the server's
	 * note. Any other reply, including JSON that fails to parse, counts as success and opens
	 * OrderListSeeActivity.
	 */
	public void uploadVoices(String type,String url,String driverId,String la,String lb,String price){
		progressDialog.show();
		File file = new File(url);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();  
        params.put("cmd", "createVoiceOrderForFamiliar");
        params.put("uuid", "abcdfghijk0123456789");
        params.put("customerId", Utils.obtainData(this, "userId", null, "account"));
        params.put("longitude", lb);
        params.put("latitude", la); 
        params.put("driverId", driverId);
        params.put("price", price);
        params.put("voiceCarType",type);
        params.put("orderType", "2");
      
        // Upload a File
        try {
        	  // If the file is missing, the exception is logged and the request goes out without a
        	  // file part.
        	  params.put("file", file);
        	} catch(FileNotFoundException e) {
        		e.printStackTrace();
        	}
      
        client.post(Urls.CREATEVOICEORDERFORFAMILIAR, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] arg2, Throwable arg3) {
				ToastUntil.show(SendGoodsActivity.this, "失败");
				progressDialog.dismiss();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] response) {
				Log.d("dfdfdfdf", "fdfdfdfdfdf");
				try {
					JSONObject jsonObject=new JSONObject(new String(response));
					// Only the exact string "1" is treated as a refusal; it returns early after
					// dismissing the dialog.
					if(jsonObject.getString("result").equals("1")){
						ToastUntil.show(SendGoodsActivity.this,jsonObject.getString("note"));
						progressDialog.dismiss();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ToastUntil.show(SendGoodsActivity.this, "订单已发送成功");
				progressDialog.dismiss();
				Intent intent=new Intent(SendGoodsActivity.this,OrderListSeeActivity.class);
			    startActivity(intent);
			}
		});
	}

	/**
	 * Clears the location markers, places the playback marker at the last fix, and shows the call
	 * bar in place of the voice bar.
	 */
	public void rehear(){
		aMap.clear();
		rehearvoice(latlng);
		call.setVisibility(View.VISIBLE);
		voicell.setVisibility(View.GONE);
	}

	/**
	 * Sends the same kind of order without requiring a driver: driverId is added only when
	 * driverid is non-empty. Every outcome calls stopProgressDialog to close the dialog shown by
	 * the click.
	 */
	public void uploadVoice(String type,String url){
		final File file = new File(url);
        AsyncHttpClient client = new AsyncHttpClient();
       
        RequestParams params = new RequestParams();  
        params.put("cmd", "createVoiceOrder");
        params.put("uuid", "abcdfghijk0123456789");
        params.put("customerId", Utils.obtainData(this, "userId", null, "account"));
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("voiceCarType",type);
		// Requests time out after 30000 ms, and the failure toast then asks the user to send
		// again.
		client.setTimeout(30000);
		params.put("price",pricecount.getText().toString().trim());
        if(!TextUtils.isEmpty(driverid))
        params.put("driverId", driverid);
        params.put("orderType", "2");
        // Upload a File
        try {
        	  params.put("file", file);
        	} catch(FileNotFoundException e) {
        		e.printStackTrace();
        	}
        client.post(Urls.CREATEVOICEORDER, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] arg2, Throwable arg3) {
				ToastUntil.show(SendGoodsActivity.this, "网络延迟，请重新发送订单");
				stopProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] response) {
				try {
					JSONObject jsonObject=new JSONObject(new String(response));
					if(jsonObject.getString("result").equals("1")){
						ToastUntil.show(SendGoodsActivity.this,jsonObject.getString("note"));
					}else{
						// On success the server must return a detail object with orderId. If it is
						// missing, a JSONException skips navigation and only stops the dialog.
						JSONObject datas=jsonObject.getJSONObject("detail");
						Intent intent=new Intent(SendGoodsActivity.this,CallCareWaitActivity.class);
						intent.putExtra("voicepath", FileName);
						intent.putExtra("carType", carType);
						intent.putExtra("la", String.valueOf(latitude));
						intent.putExtra("lb", String.valueOf(longitude));
						intent.putExtra("price", pricecount.getText().toString().trim());
						intent.putExtra("orderid",datas.getString("orderId"));
						startActivity(intent);
						ToastUntil.show(SendGoodsActivity.this, "订单已发送成功");
					}
					stopProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					stopProgressDialog();
				}
			}
		});
	}
	/**
	 * Required by the plain location listener interface; the AMapLocation overload below does the
	 * work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Acts only while the map has activated the location source. After deactivate, mListener
		// is null and fixes are ignored.
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			latitude = amapLocation.getLatitude();
			//获取纬度
			longitude=amapLocation.getLongitude();
			//获取经度
			city.setText(amapLocation.getCity());
			// Joins city, district, road and street with no separators. The result is saved under
			// "locationadress" in the "address" store and handed to InputSendActivity.
			locationaddress=amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getRoad()+amapLocation.getStreet();
			Log.d("izhi地址777", "没有"+locationaddress);
			Utils.saveData(this, "locationadress", locationaddress, "address");
			// latlng is where rehear and rehearvoice later place the playback marker.
			latlng=new LatLng(latitude, longitude);
			addMarkersToMap(new LatLng(latitude, longitude),locationaddress);

		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflates a fresh layout for each marker whose window is shown and fills it through
		// render.
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(final Marker marker, View view) {

		TextView btleft = (TextView) view.findViewById(R.id.title);
		ImageView btright = (ImageView) view.findViewById(R.id.snippet);
		// The navigation icon shows only after a POI search has put results on the map.
		if(isShowDaohang){
			btright.setVisibility(View.VISIBLE); 
		}else{
			btright.setVisibility(View.GONE); 
		}
		String title = marker.getTitle();
		btleft.setText(title);

		// 绑定信息窗点击事件
		btright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//开始导航
				startAMapNavi(marker);
			}
		});

	}

	/**
	 * 启动高德App进行导航
	 */
	public void startAMapNavi(Marker marker) {
		// 构造导航参数
		NaviPara naviPara = new NaviPara();
		// 设置终点位置
		naviPara.setTargetPoint(marker.getPosition());
		// 设置导航策略，这里是避免拥堵
		naviPara.setNaviStyle(NaviPara.DRIVING_AVOID_CONGESTION);

		// 调起高德地图导航
		try {
			// If this throws, the catch opens the app download page instead.
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException e) {
			
			// 如果没安装会进入异常，调起下载页面
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}

	}

	@Override
	public void onMapLoaded() {

	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Before any POI search, clicking any marker plays the recording; afterwards a click shows
		// that marker's info window.
		if(!islocation){
			ToastUntil.show(SendGoodsActivity.this, "播放语音");
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
				// The shared player is reset before each play, so a second click starts the
				// recording over.
				try {
					mPlayer.reset();
					mPlayer.setDataSource(FileName);
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion the player is released and nulled, so the next click
							// builds a new one.
							SendGoodsActivity.this.mPlayer.release();
							SendGoodsActivity.this.mPlayer = null;
						}
					});
					mPlayer.prepare();
					mPlayer.start();
				} catch (IOException e) {
					Log.e("ddd", "播放失败");
				}
		}else{
			marker.showInfoWindow();
		}
		// Returns false so the map's default marker handling still runs.
		return false;
	}

//定位

	private LocationSource.OnLocationChangedListener mListener;
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A manager is created here only if none exists; it asks for fixes every 2000 ms or 10 m.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}


	@Override
	public void deactivate() {
		// Called by the map, by onPause and when a driver recording is accepted. It removes
		// updates and destroys the proxy, and init makes a new one on resume.
		mListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result carrying both certype and count updates the vehicle label and code,
		// whatever the request code.
		if(data!=null&&!TextUtils.isEmpty(data.getStringExtra("certype"))&&!TextUtils.isEmpty(data.getStringExtra("count"))){
			caretype.setText(data.getStringExtra("certype"));
			carType=data.getStringExtra("count");
		}
		// Only request code 11 updates the city label.
		if(requestCode==11&&data!=null&&!TextUtils.isEmpty(data.getStringExtra("city"))){
			city.setText(data.getStringExtra("city"));
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Closes the search dialog in every outcome, including error codes with no toast.
		dissmissProgressDialog();// 隐藏对话框
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results whose query is not the latest one stored by doSearchQuery are ignored,
				// so an older search cannot replace newer results.
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
				// Drawing results clears the location markers and switches marker clicks and info
				// windows into navigation mode.
				if (poiItems != null && poiItems.size() > 0) {
					aMap.clear();
					islocation=true;
					PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
					// Calls removeFromMap before addToMap so the overlay's own markers are not
					// added twice.
					poiOverlay.removeFromMap();
					poiOverlay.addToMap();
					poiOverlay.zoomToSpan();
					isShowDaohang=true;
				} else if (suggestionCities == null
						|| suggestionCities.size() <= 0) {
					ToastUntil.show(this, "无搜索结果");
				}
				}
			} else {
				ToastUntil.show(this, "无搜索结果");
				
			}
		} else if (rCode == 27) {
			ToastUntil.show(this, "网络连接错误");
		} else if (rCode == 32) {
			ToastUntil.show(this, "key错误");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit sends an input-tips request for the trimmed text in a fixed city.
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(SendGoodsActivity.this, new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// On rCode 0 the adapter is replaced with the tip names, so the dropdown always
				// reflects the latest answer.
				if (rCode == 0) {
					List<String> listString = new ArrayList<String>();
					for (int i = 0; i < tipList.size(); i++) {
						listString.add(tipList.get(i).getName());
					}
					ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.route_inputs,
							listString);
					keyWord.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
			}
		});
		try {
			inputTips.requestInputtips(newText, "南京");
		} catch (com.amap.api.services.core.AMapException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		showProgressDialog();// 显示进度框
		// The query is stored in a field so onPoiSearched can match results against it. The type
		// filter is empty and the city is fixed.
		query = new PoiSearch.Query(keyWord.getText().toString().trim(), "", "南京");
		// Asks for page 0 with up to 10 items, so only the first 10 matches are drawn.
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// Reuses one dialog across searches and resets its settings on each show.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索中");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
}
