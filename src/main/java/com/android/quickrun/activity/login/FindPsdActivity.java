/*
 * Resets a password by phone number. Tapping inputidentifying validates the number, and
 * checkPhoneIsExist asks the server about it; only a result of "1" leads on to getVerCode, which
 * requests a code and starts the 60-second TimeCount that locks the button. Tapping submit checks
 * that a phone, a 4-character code and a password are present, then findPassword posts all three.
 * On success it saves the account keys and opens MainActivity. All requests share one progress
 * dialog, and a separate SMSSDK path (sendSMS and handler) can also start the timer and call
 * findPassword.
 */
package com.android.quickrun.activity.login;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.android.quickrun.R;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPsdActivity extends BaseAcitivty{
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private ImageView back;
	private Button submit;
	private String TAG = "FindPsdActivity";
	private TextView inputidentifying;
	private EditText numberphone;
	private EditText input_6num;
	private EditText password;
	private TimeCount time;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onTick and onFinish no longer write to inputidentifying after the
		// screen is gone; this relies on initData having already created time.
		time.cancel();
	}

	@Override
	public int getContentView() {
		return R.layout.findpsdactivity;
	}

	@Override
	protected void initViews() {
		submit = (Button) getView(R.id.submit);
		back = (ImageView) getView(R.id.back);
		inputidentifying = (TextView) getView(R.id.inputidentifying);
		numberphone = (EditText) getView(R.id.numberphone);
		input_6num = (EditText) getView(R.id.input_6nums);
		password = (EditText) getView(R.id.password);
		
	}

	@Override
	protected void initListener() {
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		inputidentifying.setOnClickListener(this);
		numberphone.setOnClickListener(this);
		input_6num.setOnClickListener(this);
		password.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 60000 ms in total with 1000 ms ticks. It is created here but only started once a code
		// has been requested.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.inputidentifying:
			// The empty check comes first, so a blank field gets the "cannot be empty" toast
			// rather than the 11-digit one.
			if(!TextUtils.isEmpty(numberphone.getText().toString())){
				if(isPhone(numberphone.getText().toString())){
					checkPhoneIsExist();
				}else{
					ToastUntil.show(FindPsdActivity.this,"请输入11位手机号");
				}
			}else{
				ToastUntil.show(FindPsdActivity.this,"手机号码不能为空");
			}
			break;
		case R.id.submit:
			if(TextUtils.isEmpty(numberphone.getText().toString())){
				ToastUntil.show(FindPsdActivity.this,"请输入11位手机号");
			}else{
				// The code must be exactly 4 characters, so "12345" is rejected just like an empty
				// field.
				if(TextUtils.isEmpty(input_6num.getText().toString())  || (
						input_6num.getText().toString().length() != 4
						)){
					ToastUntil.show(FindPsdActivity.this,"请输入验证码");
				}else{
					if(TextUtils.isEmpty(password.getText().toString())){
						ToastUntil.show(FindPsdActivity.this,"密码不能为空");
					}else{
						// The phone number is sent as the user name, and findPassword reads the
						// code itself from input_6num.
						findPassword(numberphone.getText().toString(),password.getText().toString());
					}
					
				}
			}
			break;
		case R.id.loginbtn:
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			break;
		}
	}
	   
	/**
	 * True only when the string holds at least one letter and at least one digit: "abc123" passes,
	 * "abcdef" and "123456" fail.
	 */
	public boolean testPassword(String password){
		 return test(".*[a-zA-Z].*", password)&& test(".*\\d.*", password);
	}
	
	/**
	 * 匹配字符串
	 * 
	 * @param reg
	 *            正则表达式
	 * @param str
	 *            需要匹配的字符串
	 * @return true 字符串str匹配正则表达式reg， 否则返回false
	 */
	public static boolean test(String reg, String str) {
		// Because find() is used rather than matches(), reg only needs to match some part of str.
		// The pattern is compiled again on every call.
		Pattern pt = Pattern.compile(reg);
		Matcher matcher = pt.matcher(str);
		return matcher.find();
	}
	
	/**
	 * Starts the countdown before asking SMSSDK for a code, and remembers the number the code was
	 * sent to in phString.
	 */
	public void sendSMS() {
		time.start();
		SMSSDK.getVerificationCode("86", numberphone.getText().toString());
		phString = numberphone.getText().toString();
	}
	
	private String phString;
	 /**验证码事件处理   */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Any result other than RESULT_COMPLETE is treated as a wrong code, and obj is cast to
			// Throwable, so the sender must put a Throwable there in that case.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// A verified code leads straight to the password reset with the current field
					// values.
					findPassword(numberphone.getText().toString(),password.getText().toString());
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
					Toast.makeText(FindPsdActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The dialog is shown before the post, and each outcome (success, server error, bad JSON,
	 * network failure) dismisses it.
	 */
	public void findPassword(final String userName,final String password) {
		startProgressDialog();
        HttpRequestUtil httppost = new HttpRequestUtil(this);
        httppost.post(Urls.FINDPASSWORD, new RequestParam().findPassword(userName,password,input_6num.getText().toString()).toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String value) {
            	Log.d(TAG, value);
            	try {
        			JSONObject jsonobject = new JSONObject(value);
        			if (jsonobject.getString("result").equals("0")) {
        				JSONObject jsonobject1 = jsonobject.getJSONObject("detail");
        				// Stores the returned userid with the phone and new password under the
        				// "account" store, the same keys LoginActivity writes on login.
        				Utils.saveData(FindPsdActivity.this,"userId",jsonobject1.getString("userid"),"account");
        				Utils.saveData(FindPsdActivity.this,"username",userName,"account");
        				Utils.saveData(FindPsdActivity.this,"password",password,"account");
        				ToastUntil.show(FindPsdActivity.this,"密码修改成功");
        				Intent intent = new Intent(FindPsdActivity.this,MainActivity.class);
        				// The dialog is dismissed before MainActivity starts and this screen
        				// finishes, so it is not left showing on a finished activity.
        				stopProgressDialog();
            			startActivity(intent);
                    	finish();
        			}else{
        				// On a non-"0" result the server's note is shown as the error text.
        				ToastUntil.show(FindPsdActivity.this,jsonobject.getString("note"));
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
	
	public void getVerCode() {
		startProgressDialog();
        HttpRequestUtil httppost = new HttpRequestUtil(this);
        // The timer only starts once the server answers "0", so a failed request leaves the button
        // clickable for another try.
        httppost.post(Urls.GETVERCODE, new RequestParam().getVerCode(numberphone.getText().toString(),"1").toString(), new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int statusCode, String value) {
            	try {
            		JSONObject jsonobject = new JSONObject(value);
        			if (jsonobject.getString("result").equals("0")) {
        				time.start();
        				Toast.makeText(FindPsdActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
        				stopProgressDialog();
        			}else{
        				ToastUntil.show(FindPsdActivity.this,jsonobject.getString("note"));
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
	
	/**
	 * Drives the code button's cooldown: it stays unclickable while ticking and shows the
	 * remaining whole seconds, so 30500 ms left displays "30秒".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			inputidentifying.setText("获取验证码");
			inputidentifying.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, not just the first, keeping the button locked
			// for the whole countdown.
			inputidentifying.setClickable(false);
			inputidentifying.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	private void startProgressDialog(){
		// Built lazily; because stopProgressDialog sets the field back to null, the next start
		// creates a fresh dialog.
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
	
	private boolean isPhone(String str) {
		// The whole string must be a 1 followed by ten digits: "12345678901" passes, while
		// "22345678901" or a 12-digit number fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	public void checkPhoneIsExist()  {
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.CHECKPHONEISEXIST,
				new RequestParam().checkPhoneIsExist(numberphone.getText().toString(),"1","1").toString(),
				new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {
				try {
					JSONObject jsonobject = new JSONObject(value);
					// Here a result of "1" is what allows a code to be sent, unlike the "0"
					// success check elsewhere. The dialog stays open and is taken over by
					// getVerCode, and the server's note is shown in either case.
					if (jsonobject.getString("result").equals("1")) {
						getVerCode();
					}else{
						stopProgressDialog();
					}
					ToastUntil.show(FindPsdActivity.this,jsonobject.getString("note"));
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
}
