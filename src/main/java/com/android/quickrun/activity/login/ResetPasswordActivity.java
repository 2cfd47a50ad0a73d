/*
 * Lets the user change their password after proving they own a phone number with an SMS code.
 * Pressing the code button checks the number, starts a 60-second countdown and asks SMSSDK to text
 * a code to it. An SMS receiver can fill the code field on its own. Submitting sends the code to
 * SMSSDK for checking. SMSSDK's callback is passed through a Handler, and only a successful check
 * posts the old and new passwords to the server. The receiver and the SMSSDK handler registered in
 * initViews are both removed in onDestroy.
 */
package com.android.quickrun.activity.login;

import com.android.quickrun.consts.Urls;
import android.content.IntentFilter;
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

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.service.SMSBroadcastReceiver;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//可以忘记密码也可以修改密码
public class ResetPasswordActivity extends BaseAcitivty {
	TimeCount time;
	private TextView inputidentifying;
	private Button submit;
	private ImageView goback;
	private EditText numberphone;
	private EditText oldpassword;
	private String phString; // 输入的手机号码
	private EditText input_6num;// 验证码
	private EditText newpassword;
	/**
	 * Action of the system broadcast for an incoming text, used to build the receiver's filter.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	private EventHandler eh;

	public int getContentView() {
		return R.layout.resetpasswordactivity;

	}
	/**
	 * Runs SMSSDK results on the thread that built this Handler, so toasts and the follow-up
	 * request are started from there; arg1 carries the event, arg2 the result and obj the payload.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					// The password change is sent only after SMSSDK reports the code as correct,
					// and the fields are read at that moment, not at submit time.
					modPassword(oldpassword.getText().toString(),newpassword.getText().toString());

				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
					
				}
			} else {
				((Throwable) data).printStackTrace();

				Toast.makeText(ResetPasswordActivity.this, "验证码错误",Toast.LENGTH_SHORT).show();
			}
		}

	};
	@Override
	protected void initViews() {
		// 注册一个Receiver
				mSMSBroadcastReceiver = new SMSBroadcastReceiver();  
				IntentFilter intentFilter = new IntentFilter(ACTION);
				// The highest priority puts this receiver ahead of other receivers of the same
				// ordered broadcast.
				intentFilter.setPriority(Integer.MAX_VALUE);
				registerReceiver(mSMSBroadcastReceiver, intentFilter);

				mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
					@Override
					public void onReceived(String message) {
						// The code is taken between the last full-width colon and the last 【, e.g.
						// "码为：4821【App】" gives "4821".
						int s=message.lastIndexOf("：");
						int e=message.lastIndexOf("【");
						// If either mark is missing, or the 【 comes before the colon, the text is
						// not treated as a code and the field is left alone.
						if (e <= s) {
							return;
						}
						String code = message.substring(s+1, e);
						ToastUntil.show(ResetPasswordActivity.this, message);

						input_6num.setText(code);

					}
				});
				// SMSSDK's callback does no UI work itself; it copies event, result and data into
				// a Message for the handler.
				eh=new EventHandler(){

					@Override
					public void afterEvent(int event, int result, Object data) {
						
						Message msg = new Message();
						msg.arg1 = event;
						msg.arg2 = result;
						msg.obj = data;
						handler.sendMessage(msg);
					}
					
				};
				
				// Paired with unregisterEventHandler in onDestroy, so results stop arriving after
				// the screen is gone.
				SMSSDK.registerEventHandler(eh); //注册短信回调
		inputidentifying = (TextView) getView(R.id.inputidentifying);
		submit = (Button) getView(R.id.submit);
		goback = (ImageView) getView(R.id.back);
		numberphone = (EditText) getView(R.id.numberphone);
		oldpassword = (EditText) getView(R.id.oldpassword);
		input_6num = (EditText) getView(R.id.input_6num);
		newpassword = (EditText) getView(R.id.newpassword);
	}

	@Override
	protected void initListener() {
		inputidentifying.setOnClickListener(this);
		submit.setOnClickListener(this);
		goback.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// 60000 ms with a 1000 ms interval gives about one tick per second for a minute; initData
		// must run before sendSMS can start it.
		time = new TimeCount(60000, 1000);
	}

	public void sendSMS() {
		time.start();
		// The number is captured into phString when the code is sent, and submit verifies against
		// that captured number, not against whatever is in the field later.
		SMSSDK.getVerificationCode("86", numberphone.getText().toString());
		phString = numberphone.getText().toString();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			inputidentifying.setText("获取验证码");
			inputidentifying.setClickable(true);
		}

		/**
		 * Integer division floors the remaining time, e.g. 59999 ms shows "59秒"; the button stays
		 * disabled until onFinish makes it clickable again.
		 */
		public void onTick(long millisUntilFinished) {
			inputidentifying.setClickable(false);
			inputidentifying.setText((millisUntilFinished / 1000) + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.inputidentifying: {
			// Empty input and input that fails isPhone each get their own message, and neither
			// sends a code.
			if (!TextUtils.isEmpty(numberphone.getText().toString())) {
				if (this.isPhone(numberphone.getText().toString())) {
					sendSMS();
				}else {
					ToastUntil.show(this, "请输入合法的手机号码");
				}
			} else {
				ToastUntil.show(this, "手机号码不能为空");
			}
			break;
		}
		case R.id.submit: {
			// Fields are checked in screen order and only the first empty one is reported.
			if (TextUtils.isEmpty(numberphone.getText().toString())) {
				ToastUntil.show(this, "手机号码不能为空");
				break;
			}
			if (TextUtils.isEmpty(input_6num.getText().toString())) {
				ToastUntil.show(this, "验证码不能为空");
				break;
			}
			if (TextUtils.isEmpty(oldpassword.getText().toString())) {
				ToastUntil.show(this, "旧密码不能为空");
				break;
			}
			if (TextUtils.isEmpty(newpassword.getText().toString())) {
				ToastUntil.show(this, "新密码不能为空");
				break;
			}
			// Only asks SMSSDK to check the code; the password request comes later from the
			// handler when the check succeeds.
			SMSSDK.submitVerificationCode("86", phString, input_6num.getText().toString());

			break;

		}
		}
	}

	private boolean isPhone(String phone) {
		// Matches the whole string: a 1 followed by exactly ten digits, so 11 digits in all; a
		// 10-digit input or one with a leading + fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phone);

		return matcher.matches();
	}

	public void modPassword(final String oldpassword,final String newpassword) {
		HttpRequestUtil  httppost = new HttpRequestUtil(this);
		httppost.post(Urls.MODPASSWORD,new RequestParam().modPassword(this, oldpassword,newpassword).toString(), new HttpRequestUtil.OnRequestListener() {
			
			public void onSuccess(int statusCode, String value) {
				try {
					JSONObject jsonobject = new JSONObject(value);
					String result = jsonobject.getString("result");
					// Result "0" is success: the captured number and the new password are stored
					// under "account"; any other result shows the server's "note" text.
					if (result.equals("0")) {
						Utils.saveData(ResetPasswordActivity.this, "username", phString, "account");
						Utils.saveData(ResetPasswordActivity.this, "password", newpassword, "account");
						ToastUntil.show(ResetPasswordActivity.this, "修改成功");		
					}else {
						ToastUntil.show(ResetPasswordActivity.this,jsonobject.getString("note"));
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from initViews; cancelling the timer keeps later ticks from
		// updating this screen's views.
		unregisterReceiver(mSMSBroadcastReceiver);  //注销广播
		SMSSDK.unregisterEventHandler(eh);
		time.cancel();
	}

}
