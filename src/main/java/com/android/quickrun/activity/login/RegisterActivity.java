/*
 * Runs the sign-up screen as a chain of asynchronous steps. Tapping the code button checks the
 * phone with the server, requests a code, and starts a 60-second countdown on that button. Tapping
 * register validates the fields, opens a progress dialog and requests one AMap network fix; the
 * fix callback stores the coordinates and posts the registration. A successful registration logs
 * in and sets the JPush alias to the returned onlysign. The alias callback sends message 19 to the
 * handler, which opens MainActivity. All steps share the progress dialog, latitude/longitude and
 * the location manager, and every failure branch dismisses the dialog.
 */
package com.android.quickrun.activity.login;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.smssdk.SMSSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.quickrun.R;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.set.GywmActivity;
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

/**
 * @description 注册界面
 */
public class RegisterActivity
		extends
		BaseAcitivty
		implements
			AMapLocationListener
{

	private ImageView goback;
	private String TAG = "RegisterActivity";
	private CheckBox checkBox1;
	private Button register;
	private String phString;
	private EditText inputphone;
	private EditText inputcode;
	private EditText inputpassword;
	private TextView xieyi;
	private EditText tuijianet;
	/**
	 * Starts true, matching a checked agreement box. The checkbox listener keeps it and the
	 * register button's enabled state in step.
	 */
	private boolean ischeck = true;
	private String onlysign;
	/**
	 * Fetched again on each register tap. It is set to null after the first fix, so onDestroy does
	 * not tear it down twice.
	 */
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * Null until onLocationChanged(AMapLocation) runs; they are passed to Loginin as text.
	 */
	private String latitude;
	private String longitude;
	// 从短信中读取验证码
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private TextView inputidentifying;
	private TimeCount time;
	/**
	 * Created lazily by startProgressDialog and set back to null on dismiss, so each start after a
	 * stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	public int getContentView()
	{
		return R.layout.registeractivity;
	}

	@Override
	protected void initViews()
	{
		// 声明倒计时对象
		time = new TimeCount(60000, 1000);

		goback = (ImageView) getView(R.id.goback);
		inputidentifying = (TextView) getView(R.id.inputidentifying1);
		register = (Button) getView(R.id.register);
		inputphone = (EditText) getView(R.id.inputphone);
		inputcode = (EditText) getView(R.id.inputcode);
		inputpassword = (EditText) getView(R.id.inputpassword);
		tuijianet = (EditText) getView(R.id.tuijianet);
		xieyi = (TextView) getView(R.id.xieyi);
		checkBox1 = (CheckBox) getView(R.id.checkBox1);
	}

	@Override
	protected void initListener()
	{
		inputidentifying.setOnClickListener(this);
		register.setOnClickListener(this);
		goback.setOnClickListener(this);
		xieyi.setOnClickListener(this);
		// Unticking the agreement disables the register button and greys it out, so the "please
		// tick the agreement" branch in onClick cannot normally be reached.
		checkBox1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						ischeck = isChecked;
						if (ischeck)
						{
							register.setBackgroundResource(R.drawable.cengcorner);
							register.setEnabled(true);
						}
						else
						{
							register.setBackgroundResource(R.drawable.graycorner);
							register.setEnabled(false);
						}

					}
				});
	}

	@Override
	protected void initData()
	{
		aMapLocManager = LocationManagerProxy.getInstance(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.goback: // 返回上一界面
			finish();
			break;
		case R.id.register: // 注册
			// Register only checks that the phone field is non-empty. The 11-digit format check in
			// isPhone applies only to the code button.
			if (TextUtils.isEmpty(inputphone.getText().toString()))
			{
				ToastUntil.show(this, "请输入11位手机号");
			}
			else if (TextUtils.isEmpty(inputcode.getText().toString()))
			{
				ToastUntil.show(this, "验证码不能为空");
			}
			else if (!TextUtils.isEmpty(inputpassword.getText().toString()))
			{
				// The bounds are inclusive: 6 to 16 characters passes, 5 or 17 shows the length
				// toast, and an empty password falls through to the last else.
				if (inputpassword.getText().length() <= 16
						&& inputpassword.getText().length() >= 6)
				{
					if (ischeck)
					{
						// The dialog stays up across location, registration and login, and is
						// closed only by a failure branch or by message 19.
						startProgressDialog();
						// 先定位，定位成功后再注册
						aMapLocManager = LocationManagerProxy.getInstance(this);
						// Asks for network fixes no more often than every 60 s or 15 m.
						// Registration waits on this callback rather than being posted here.
						aMapLocManager.requestLocationData(
								LocationProviderProxy.AMapNetwork, 60 * 1000,
								15, RegisterActivity.this);
						aMapLocManager.setGpsEnable(true);
					}
					else
					{
						ToastUntil.show(this, "请勾选用户协议");
					}
				}
				else
				{
					ToastUntil.show(this, "请输入6~16位登录密码");
				}
			}
			else
			{
				ToastUntil.show(this, "请输入6~16位密码");
			}
			break;
		case R.id.xieyi: // 用户协议
			Intent intent = new Intent(this, GywmActivity.class);
			startActivity(intent);
			break;
		case R.id.inputidentifying1: // 获取验证码（倒计时时间60秒）
			// The full-match pattern means a 10- or 12-digit entry, or one not starting with 1,
			// never reaches the server check.
			if (isPhone(inputphone.getText().toString()))
			{
				// 检测手机号码是否可用
				checkPhoneIsExist();
			}
			else
			{
				ToastUntil.show(this, "请输入11位手机号");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @description 用户注册
	 * @param username
	 * @param password
	 */
	public void customerRegister(String username, String password)
	{
		// Sends the referral and verification code fields along with the trimmed phone and
		// password.
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(
				Urls.CUSTOMERREGISTER,
				(new RequestParam()).register(username, password,
						tuijianet.getText().toString(), inputcode.getText()
								.toString()).toString(),
				new HttpRequestUtil.OnRequestListener()
				{

					@Override
					public void onSuccess(int statusCode, String value)
					{
						try
						{
							JSONObject jsonobject = new JSONObject(value);
							// Only a "result" of "0" counts as success. Any other value shows the
							// server's "note" and closes the dialog.
							if (jsonobject.getString("result").equals("0"))
							{
								Log.d(TAG, value);
								JSONObject jsonobject1 = jsonobject
										.getJSONObject("detail");

								// The user id is written to both the "account" and "accountjpush"
								// stores. The raw field text is saved as username and password
								// here, while the server receives trimmed values.
								Utils.saveData(RegisterActivity.this, "userId",
										jsonobject1.getString("userid"),
										"account");
								Utils.saveData(RegisterActivity.this, "userId",
										jsonobject1.getString("userid"),
										"accountjpush");
								Utils.saveData(
										RegisterActivity.this,
										"username",
										inputphone.getText().toString(),
										"account");
								Utils.saveData(
										RegisterActivity.this,
										"password",
										inputpassword.getText().toString(),
										"account");
								// The dialog is deliberately left open on success because Loginin
								// continues the flow.
								ToastUntil.show(RegisterActivity.this,
										jsonobject.getString("note"));
								// 注册成功后进行登陆操作
								Loginin(username, password, "0", latitude,
										longitude);
							}
							else
							{
								ToastUntil.show(RegisterActivity.this,
										jsonobject.getString("note"));
								stopProgressDialog();
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, String error_msg,
							Throwable t)
					{
						stopProgressDialog();
					}
				});
	}

	/**
	 * @description 登陆，注册成功后登陆
	 * @param username
	 *            用户名（手机号）
	 * @param password
	 *            密码
	 * @param type
	 *            登陆类型
	 * @param la
	 *            纬度
	 * @param lo
	 *            经度
	 */
	public void Loginin(final String username, String password, String type,
			String la, String lo)
	{
		// Login type "0" and the coordinates from the last fix are sent. They are null if no fix
		// was recorded.
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.CUSTOMERLOGIN,
				(new RequestParam()).login(this, username, password, type, la,
						lo).toString(), new HttpRequestUtil.OnRequestListener()
				{

					@Override
					public void onSuccess(int statusCode, String value)
					{
						try
						{
							JSONObject jsonobject = new JSONObject(value);

							if (jsonobject.getString("result").equals("0"))
							{
								JSONObject jsonobject1 = jsonobject
										.getJSONObject("detail");
								// onlysign becomes the push alias below, so a missing key throws
								// JSONException and ends the flow in the catch.
								onlysign = jsonobject1.getString("onlysign");

								Utils.saveData(RegisterActivity.this, "flag",
										jsonobject1.getString("flag"),
										"account");
								Utils.saveData(RegisterActivity.this, "userId",
										jsonobject1.getString("userid"),
										"account");
								Utils.saveData(RegisterActivity.this, "userId",
										jsonobject1.getString("userid"),
										"accountjpush");

								// 清除旧别名后设置推送别名
								JPushInterface.setAliasAndTags(
										RegisterActivity.this, "", null, null);
								// The alias is first set to an empty string and then to onlysign.
								// Only the second call has a callback, and its code decides
								// success.
								JPushInterface.setAliasAndTags(
										RegisterActivity.this, onlysign, null,
										new TagAliasCallback()
										{

											@Override
											public void gotResult(int code,
													String alias,
													Set<String> tags)
											{
												if (code == 0)
												{
													ToastUntil
															.show(RegisterActivity.this,
																	"注册成功");
													// Registration is finished on the handler rather
													// than in this callback. Message 19 is handled
													// first, before any SMS event is read.
													handler.sendEmptyMessage(19);
												}
												else
												{
													ToastUntil
															.show(RegisterActivity.this,
																	"注册失败");
													stopProgressDialog();
												}
											}
										});
							}
							else
							// 登陆失败，提示信息，然后停止loading进度条
							{
								ToastUntil.show(RegisterActivity.this,
										jsonobject.getString("note"));
								stopProgressDialog();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, String error_msg,
							Throwable t)
					{
						stopProgressDialog();
					}
				});
	}

	// 判断输入的信息是不是电话号码格式
	private boolean isPhone(String phone)
	{
		Pattern p;
		Matcher m;
		// "1" followed by exactly ten digits. matches() needs the whole string to fit, so an
		// 11-digit value starting with 2 fails.
		String regExp = "1[0-9]{10}";
		p = Pattern.compile(regExp);
		m = p.matcher(phone);
		return m.matches();
	}

	// 发送短信验证码
	public void sendSMS()
	{

		// Uses country code "86" and keeps the number in phString.
		SMSSDK.getVerificationCode("86", inputphone.getText().toString());
		phString = inputphone.getText().toString();

	}

	// 验证密码的规则
	public boolean testPassword(String pwstrings)
	{
		// True only when the text has at least one ASCII letter and at least one digit, in any
		// order; "abc123" passes and "abcdef" fails.
		return test(".*[a-zA-Z].*", pwstrings) && test(".*\\d.*", pwstrings);
	}

	public static boolean test(String s, String str)
	{
		// 要验证的正则表达式
		Pattern pt = Pattern.compile(s);
		// 要验证的字符串
		Matcher mc = pt.matcher(str);
		// find() searches for a match anywhere, which is why the patterns in testPassword are
		// wrapped in ".*".
		return mc.find();
	}

	/** Handler用于处理登陆完成和短信验证结果 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message 19 stops the dialog, starts LocalService only if a userId is saved under
			// "account", opens MainActivity with backtomain true, and finishes this screen.
			if (msg.what == 19)
			{
				stopProgressDialog();
				// 已登录时启动后台服务
				if (!TextUtils.isEmpty(Utils.obtainData(getApplicationContext(),
						"userId", null, "account")))
					startService(new Intent(RegisterActivity.this,
							LocalService.class));
				Intent intent = new Intent(RegisterActivity.this,
						MainActivity.class);
				intent.putExtra("backtomain", true);
				startActivity(intent);
				finish();
				return;
			}
			// Any other message is read as an SMSSDK event: arg1 is the event, arg2 the result and
			// obj the payload.
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// A confirmed code submission triggers customerRegister, the same call the location
			// callback makes. The other two events only show a toast.
			if (result == SMSSDK.RESULT_COMPLETE)
			{
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE)
				{ // 提交验证码成功
					customerRegister(inputphone.getText().toString().trim(),
							inputpassword.getText().toString().trim());
				}
				else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE)
				{
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				}
				else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES)
				{
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				((Throwable) data).printStackTrace();
				Toast.makeText(RegisterActivity.this, "验证码错误",
						Toast.LENGTH_SHORT).show();
				stopProgressDialog();
			}
		}
	};

	// 界面销毁时移除定位器
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops location updates if a request is still pending, for example when the screen closes
		// before any fix arrives.
		if (aMapLocManager != null)
		{
			aMapLocManager.removeUpdates(RegisterActivity.this);
			aMapLocManager.destory();
		}
		// Cancelling the timer stops onTick and onFinish from touching the button after the
		// activity is gone.
		time.cancel();
	}

	/**
	 * The listener interface requires these platform callbacks. They do nothing, so only the
	 * AMapLocation overload below drives registration.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	/**
	 * 定位监听，定位成功后保存位置并注册
	 */
	@Override
	public void onLocationChanged(AMapLocation location)
	{

		// The coordinates are kept in fields for Loginin and also saved as "la" and "lo" under
		// "account".
		latitude = String.valueOf(location.getLatitude());
		longitude = String.valueOf(location.getLongitude());
		// The address is the city, district, road and street joined with no separator.
		Utils.saveData(
				this,
				"locationaddress",
				location.getCity() + location.getDistrict()
						+ location.getRoad() + location.getStreet(),
				"account");
		Utils.saveData(this, "la", String.valueOf(location.getLatitude()),
				"account");
		Utils.saveData(this, "lo", String.valueOf(location.getLongitude()),
				"account");
		// Registration starts from here, once per register tap, because updates are removed right
		// after this call.
		customerRegister(inputphone.getText().toString().trim(),
				inputpassword.getText().toString().trim());
		if (aMapLocManager != null)
		{
			aMapLocManager.removeUpdates(RegisterActivity.this);
			aMapLocManager.destory();
		}
		// Nulling the manager makes the check in onDestroy skip it.
		aMapLocManager = null;
	}

	// 开启进度条
	private void startProgressDialog()
	{
		// Reuses an existing dialog, so calling this twice without a stop shows the same instance.
		if (progressDialog == null)
		{
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();

	}

	// 停止进度条加载
	private void stopProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Calling this when nothing is showing does nothing, so the many failure paths may
			// each call it.
			progressDialog = null;
		}
	}

	// 判断是否注册过
	public void checkPhoneIsExist()
	{
		// The dialog opened here stays up into getVerCode and is closed there.
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(
				Urls.CHECKPHONEISEXIST,
				(new RequestParam()).checkPhoneIsExist(
						inputphone.getText().toString(), "", "0").toString(),
				new HttpRequestUtil.OnRequestListener()
				{

					@Override
					public void onSuccess(int statusCode, String value)
					{
						try
						{
							JSONObject jsonobject = new JSONObject(value);
							// A "result" of "0" means the number may be registered, so a code is
							// requested next. Otherwise the server's note is shown.
							if (jsonobject.getString("result").equals("0"))
							{
								getVerCode();
							}
							else
							{
								ToastUntil.show(RegisterActivity.this,
										jsonobject.getString("note"));
								stopProgressDialog();
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, String error_msg,
							Throwable t)
					{
						stopProgressDialog();
					}
				});
	}

	// 获取验证码
	public void getVerCode()
	{
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(
				Urls.GETVERCODE,
				(new RequestParam()).getVerCode(inputphone.getText()
						.toString(), "0").toString(), new HttpRequestUtil.OnRequestListener()
				{

					@Override
					public void onSuccess(int statusCode, String value)
					{
						try
						{
							JSONObject jsonobject = new JSONObject(value);
							if (jsonobject.getString("result").equals("0"))
							{
								// The countdown starts only after the server confirms the code was
								// sent, so a failed send leaves the button clickable.
								stopProgressDialog();
								time.start();
								Toast.makeText(RegisterActivity.this, "验证码发送成功",
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								ToastUntil.show(RegisterActivity.this,
										jsonobject.getString("note"));
								stopProgressDialog();
							}

						}
						catch (JSONException e)
						{
							e.printStackTrace();
							stopProgressDialog();
						}

					}

					@Override
					public void onFailure(int statusCode, String error_msg,
							Throwable t)
					{
						stopProgressDialog();
					}
				});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount
			extends
				CountDownTimer
	{
		/**
		 * Built in initViews with 60000 ms in total and 1000 ms ticks.
		 */
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			inputidentifying.setText("获取验证码");
			inputidentifying.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			inputidentifying.setClickable(false);
			// Whole seconds left, rounded down: 59400 ms shows "59秒". The button stays unclickable
			// until onFinish restores its label.
			inputidentifying.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
