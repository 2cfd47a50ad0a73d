/*
 * Robolectric tests for registration, finding a lost password and resetting a password. Each flow
 * ends with an account that logs in through LoginActivity using what the app stored. Codes are
 * read back from Jobs.server().sentCode or SMSSDK.lastCode and typed in, or delivered as a
 * received SMS broadcast. logIn resets the toast record before clicking and returns the first
 * toast that follows, so each result is that login's own.
 */
package com.android.quickrun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.widget.CheckBox;

import cn.smssdk.SMSSDK;

import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.login.FindPsdActivity;
import com.android.quickrun.activity.login.LoginActivity;
import com.android.quickrun.activity.login.RegisterActivity;
import com.android.quickrun.activity.login.ResetPasswordActivity;
import com.android.quickrun.activity.set.PersonInfoActivity;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.android.quickrun.Jobs.phone;
import static com.android.quickrun.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register, find password, reset password; each ends in an account that logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
	/**
	 * Application context used to read and write the "account" store and to send the SMS
	 * broadcast.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Jobs.server();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void awaitToast(String text) {
		Jobs.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in on LoginActivity with what is stored in "account"; returns the toast it ends with. */
	private String logInWithStoredAccount() {
		// Uses the phone and password the app stored, not the ones the test typed, so the
		// assertion covers what was saved.
		return logIn(Utils.obtainData(app, "username", null, "account"), Utils.obtainData(app, "password", null, "account"));
	}

	private String logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etname, phone);
		type(login, R.id.etpassword, password);
		// Reset so the wait below ends only on a toast from this login.
		ShadowToast.reset();
		click(login, R.id.loginbtn);
		Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Hands the text to the app as a received SMS. */
	private void sms(String text) {
		// Builds a submit PDU with no service centre; the copy below shifts it one byte so the
		// leading byte can stand for that.
		byte[] submit = SmsMessage.getSubmitPdu(null, "10690000", text, false).encodedMessage;
		byte[] pdu = new byte[submit.length + 1]; // first byte 0: no service centre address
		System.arraycopy(submit, 0, pdu, 1, submit.length);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp"));
		// Runs the main looper until idle, so receivers have handled the broadcast before sms
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RegisterActivity registerWithCode(String phone) throws Exception {
		// With no one logged in, the centre button on MainActivity leads to LoginActivity, where
		// zhuce opens registration.
		LoginActivity login = Jobs.open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.wode);
		RegisterActivity register = Jobs.open(login, R.id.zhuce);
		type(register, R.id.inputphone, phone);
		// Asks for a code; the caller waits for the toast that says whether it was sent.
		click(register, R.id.inputidentifying1);
		return register;
	}

	@Test
	public void registerFromLoginStoresAnAccountThatLogsIn() throws Exception {
		String phone = phone();
		RegisterActivity register = registerWithCode(phone);
		awaitToast("验证码发送成功");
		type(register, R.id.inputcode, Jobs.server().sentCode(phone));
		type(register, R.id.inputpassword, "secret12");
		click(register, R.id.register);

		Intent next = Jobs.awaitStarted(register);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// After registering, the app goes back to MainActivity with backtomain set to true, which
		// then opens person info showing the new phone and starts LocalService.
		assertEquals(true, next.getBooleanExtra("backtomain", false));
		PersonInfoActivity info = Jobs.open(Jobs.awaitStarted(Jobs.open(next)));
		assertEquals(phone, Jobs.text(info, R.id.phonenum));
		assertEquals(LocalService.class.getName(),
				shadowOf(register.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(phone, Utils.obtainData(app, "username", null, "account"));
		assertEquals("登录成功", logInWithStoredAccount());
	}

	@Test
	public void registerRefusesRegisteredPhoneWrongCodeAndNoAgreement() throws Exception {
		String taken = phone();
		Jobs.register(taken, "secret12");
		registerWithCode(taken);
		awaitToast("该手机号已注册");
		// A registered phone is refused before any code is sent, so sentCode stays null.
		assertNull(Jobs.server().sentCode(taken));

		String phone = phone();
		RegisterActivity register = registerWithCode(phone);
		awaitToast("验证码发送成功");
		// A code sure to differ from the one sent: "0001" if the sent code is "0000", otherwise
		// "0000".
		String wrong = Jobs.server().sentCode(phone).equals("0000") ? "0001" : "0000";
		type(register, R.id.inputcode, wrong);
		type(register, R.id.inputpassword, "secret12");
		click(register, R.id.register);
		awaitToast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());
		// A wrong code starts no screen and stores no userId.
		assertNull(Utils.obtainData(app, "userId", null, "account"));

		((CheckBox) register.findViewById(R.id.checkBox1)).setChecked(false);
		// Unchecking the agreement disables the register button.
		assertFalse(register.findViewById(R.id.register).isEnabled());
	}

	@Test
	public void findPasswordThenOnlyTheNewPasswordLogsIn() throws Exception {
		String phone = phone();
		Jobs.register(phone, "oldpass1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		FindPsdActivity find = Jobs.open(login, R.id.forgetPassword);
		type(find, R.id.numberphone, phone);
		click(find, R.id.inputidentifying);
		awaitToast("验证码发送成功");
		type(find, R.id.input_6nums, Jobs.server().sentCode(phone));
		type(find, R.id.password, "newpass2");
		click(find, R.id.submit);

		assertEquals(MainActivity.class.getName(), Jobs.awaitStarted(find).getComponent().getClassName());
		// The new password replaces the stored one; logging in with the old one now fails.
		assertEquals("newpass2", Utils.obtainData(app, "password", null, "account"));
		assertEquals("登录成功", logInWithStoredAccount());
		assertEquals("用户名或密码错误", logIn(phone, "oldpass1"));
	}

	@Test
	public void resetPasswordFromPersonInfoRefusesWrongCodeThenNewPasswordLogsIn() throws Exception {
		String phone = phone();
		// Stores the new account's userId so the person-info screen acts as that user.
		Utils.saveData(app, "userId", Jobs.register(phone, "oldpass1"), "account");
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// a reset screen opened and left before hears nothing more
		Robolectric.buildActivity(ResetPasswordActivity.class).setup().destroy();
		ResetPasswordActivity reset = Jobs.open(info, R.id.phone);
		type(reset, R.id.numberphone, phone);
		ShadowToast.reset();
		click(reset, R.id.inputidentifying);
		awaitToast("验证码已经发送");
		// Only one toast appears, so the destroyed reset screen did not react to the code request.
		assertEquals(1, ShadowToast.shownToastCount());
		String code = SMSSDK.lastCode("86", phone);
		// A wrong code first, picked as in the registration test, so the submit is refused.
		type(reset, R.id.input_6num, code.equals("0000") ? "0001" : "0000");
		type(reset, R.id.oldpassword, "oldpass1");
		type(reset, R.id.newpassword, "newpass2");
		click(reset, R.id.submit);
		awaitToast("验证码错误");

		// the code comes by SMS; a text without one is passed over
		sms("您的快递已到");
		sms("您的验证码：" + code + "【快跑】");
		// Only the SMS carrying the code fills input_6num; the submit then succeeds and only the
		// new password logs in.
		assertEquals(code, Jobs.text(reset, R.id.input_6num));
		click(reset, R.id.submit);
		awaitToast("修改成功");
		assertEquals("登录成功", logInWithStoredAccount());
		assertEquals("用户名或密码错误", logIn(phone, "oldpass1"));
	}
}
