/*
 * Logs a customer in by phone and password, tying the login to one network location fix. Tapping
 * loginbtn validates the fields, shows the dialog and requests location updates. The first AMap
 * fix saves address and coordinates, calls customerLogin with them and tears the location manager
 * down. On result "0", customerLogin saves the returned flag, userid, username and password, then
 * sets the JPush alias to the returned onlysign. Only a successful alias callback posts to
 * mHandler, which starts LocalService when a userId is stored, opens MainActivity and finishes.
 */
package com.android.quickrun.activity.login;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.quickrun.R;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseAcitivty implements AMapLocationListener{
	private String aa;
	private ImageView back;
	private Button loginbtn;
	/**
	 * Alias value taken from the login reply and handed to JPush.
	 */
	private String onlysign;
	private TextView forgetPassword;
	private EditText etname;
	private EditText etpassword;
	private TextView zhuce;
	private CustomProgressDialog progressDialog = null;

	@Override
	public int getContentView() {
		return R.layout.loginactivity;
	}

	@Override
	protected void initViews() {
		back = (ImageView) getView(R.id.back);
		loginbtn = (Button) getView(R.id.loginbtn);
		forgetPassword = (TextView) getView(R.id.forgetPassword);
		etname = (EditText) getView(R.id.etname);
		etpassword = (EditText) getView(R.id.etpassword);
		zhuce = (TextView) getView(R.id.zhuce);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		zhuce.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zhuce:
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.loginbtn:
			// Uses the same rule as isPhone, so an empty field and a malformed number both get the
			// 11-digit message.
			if(TextUtils.isEmpty(etname.getText().toString()) || !isPhone(etname.getText().toString())){
				ToastUntil.show(LoginActivity.this,"请输入11位手机号");
			}else{
				if(TextUtils.isEmpty(etpassword.getText().toString())){
					ToastUntil.show(LoginActivity.this,"密码不能为空");
				}else{
					startProgressDialog();
					aMapLocManager = LocationManagerProxy.getInstance(this);
					// Login itself waits for the first fix from the network provider (60*1000 ms
					// interval, distance threshold 15), so the dialog stays up until
					// onLocationChanged runs.
					aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60*1000, 15, this);
					aMapLocManager.setGpsEnable(true);
				}
			}
			break;
		case R.id.forgetPassword:
			Intent intent1 = new Intent(this,FindPsdActivity.class);
			startActivity(intent1);
			break;
		}
	}
	
	 /**
	  * Created on the main thread with the activity, so the JPush callback can hand the UI work
	  * over through sendEmptyMessage; the message's what value is ignored.
	  */
	 private final Handler mHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
        	 super.handleMessage(msg);
        		// LocalService starts only when a userId is already saved, which customerLogin
        		// does before setting the alias.
        		if(!TextUtils.isEmpty(Utils.obtainData(getApplicationContext(),"userId", null, "account"))){
        			startService(new Intent(LoginActivity.this, LocalService.class));
        		}
         		// gotResult shows this same toast as well, so a successful login shows it twice.
         		ToastUntil.show(LoginActivity.this,"登录成功");
     			Intent intent = new Intent(LoginActivity.this,MainActivity.class);
     			startActivity(intent);
     			stopProgressDialog();
     	    	finish();
         }
     };
     
     public void customerLogin(final String userName,final String password,String type,String  latitude,String longitude ) {
 		HttpRequestUtil httppost = new HttpRequestUtil(this);
 		httppost.post(Urls.CUSTOMERLOGIN,
 				new RequestParam().login(this,userName,password,type,latitude,longitude).toString(),
 				new HttpRequestUtil.OnRequestListener() {
 			@Override
 			public void onSuccess(int statusCode, String value) {
 				try {
 					JSONObject jsonobject = new JSONObject(value);
 					if (jsonobject.getString("result").equals("0")) {
 						JSONObject jsonobject1 = jsonobject.getJSONObject("detail");
 						 onlysign = jsonobject1.getString("onlysign");
 						Utils.saveData(LoginActivity.this,"flag",jsonobject1.getString("flag"),"account");
 						Utils.saveData(LoginActivity.this,"userId",jsonobject1.getString("userid"),"account");
 						// userId is written to both the "account" and "accountjpush" stores.
 						Utils.saveData(LoginActivity.this,"userId",jsonobject1.getString("userid"),"accountjpush");
 						Utils.saveData(LoginActivity.this,"username",etname.getText().toString(),"account");
 						Utils.saveData(LoginActivity.this,"password",etpassword.getText().toString(),"account");
 						// The alias is first set to an empty string with no callback, then set to
 						// onlysign; only the second call's result decides whether login completes.
 						JPushInterface.setAliasAndTags(LoginActivity.this, "", null, null);
						JPushInterface.setAliasAndTags(LoginActivity.this, onlysign, null, new TagAliasCallback() {
							@Override
							public void gotResult(int code, String arg1, Set<String> arg2) {
								// Code 0 means the alias was accepted; any other code clears the
								// password field, reports failure and closes the dialog without
								// opening MainActivity.
								if(code == 0){
									mHandler.sendEmptyMessage(1);
									ToastUntil.show(LoginActivity.this,"登录成功");
								}else{
									etpassword.setText("");
									ToastUntil.show(LoginActivity.this,"登录失败");
									stopProgressDialog();
								}
							}
						});
 					}else{
 						// The password field is cleared and the server's note shown; the saved
 						// location is kept.
 						etpassword.setText("");
 						ToastUntil.show(LoginActivity.this,jsonobject.getString("note"));
 						stopProgressDialog();
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 					stopProgressDialog();
 				}
 			}

 			@Override
 			public void onFailure(int statusCode, String value, Throwable throwable) {
 				stopProgressDialog();
 			}
 		});
 	}
     
 	private LocationManagerProxy aMapLocManager = null;
	/**
	 * The plain Android listener callbacks do nothing; all the work is in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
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
	public void onLocationChanged(AMapLocation amapLocation) {
		// The address is built by plain string concatenation of city, district, road and street,
		// so a null part appears as the text "null".
		Utils.saveData(this,"locationaddress",amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getRoad()+amapLocation.getStreet(),"account");
		Utils.saveData(this,"la", String.valueOf(amapLocation.getLatitude()),"account");
		Utils.saveData(this,"lo", String.valueOf(amapLocation.getLongitude()),"account");
		// Sends type "0" with the fix's coordinates as strings, using whatever is in the fields at
		// the time the fix arrives.
		customerLogin(etname.getText().toString(), etpassword.getText().toString(), "0", String.valueOf(amapLocation.getLatitude()), String.valueOf(amapLocation.getLongitude()));
    	// Updates are removed after the first fix so one tap causes one login request; a later tap
    	// creates a new manager.
    	if (aMapLocManager != null) {
    		aMapLocManager.removeUpdates(this);
    		aMapLocManager.destory();
		}
    	aMapLocManager = null;
	}

	private void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also releases the location manager if the screen is closed before any fix arrives.
		if (aMapLocManager != null) {
	   		aMapLocManager.removeUpdates(this);
	   		aMapLocManager.destory();
		}
	   	aMapLocManager = null;
	}
	
	/**
	 * Accepts only a 1 followed by exactly ten digits; the whole string must match.
	 */
	private boolean isPhone(String str) {
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
