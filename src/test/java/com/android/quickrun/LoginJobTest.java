/*
 * Tests login on LoginActivity and the automatic login that LocalService performs with stored
 * credentials, checking toasts, stored account data and started services. Each case registers its
 * own phone through Jobs, so accounts never clash between cases. Input errors must be refused
 * before any request or dialog. The service case detects a logged-in session by the heartbeat
 * answer changing from "1" to "0".
 */
package com.android.quickrun;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.StandInPlace;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.find.CallCareActivity2;
import com.android.quickrun.activity.login.LoginActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in on LoginActivity, and again silently from LocalService. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Jobs.server();
	}

	/**
	 * With no account stored, tapping wode on MainActivity starts LoginActivity, which this opens.
	 */
	private LoginActivity loginFromMain() throws Exception {
		return Jobs.open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.wode);
	}

	@Test
	public void logInFromMainStoresAccountAndStartsService() throws Exception {
		String phone = Jobs.phone();
		// Registering neither logs in nor stores anything, so the screen starts logged out.
		String userId = Jobs.register(phone, "pass123");
		LoginActivity login = loginFromMain();
		Jobs.type(login, R.id.etname, phone);
		Jobs.type(login, R.id.etpassword, "pass123");
		login.findViewById(R.id.loginbtn).performClick();

		// Success is awaited through the started MainActivity, since the login answer arrives
		// asynchronously.
		Intent next = Jobs.awaitStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(userId, Utils.obtainData(app, "userId", null, "account"));
		// The userid is written to both the account store and the accountjpush store.
		assertEquals(userId, Utils.obtainData(app, "userId", null, "accountjpush"));
		assertEquals(phone, Utils.obtainData(app, "username", null, "account"));
		assertEquals("pass123", Utils.obtainData(app, "password", null, "account"));
		assertEquals(LocalService.class.getName(),
				shadowOf(login.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyOrMalformedPhoneAndEmptyPasswordRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = loginFromMain();
		// Each case is a phone, a password and the expected toast: an empty phone, ten digits,
		// eleven digits not starting with 1, then a valid phone with an empty password.
		String[][] cases = { { "", "pass123", "请输入11位手机号" }, { "1380013800", "pass123", "请输入11位手机号" },
				{ "23800138000", "pass123", "请输入11位手机号" }, { Jobs.phone(), "", "密码不能为空" } };
		for (String[] c : cases) {
			Jobs.type(login, R.id.etname, c[0]);
			Jobs.type(login, R.id.etpassword, c[1]);
			login.findViewById(R.id.loginbtn).performClick();
			// Idling lets any posted work finish before the latest toast is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No dialog and no started screen show that no request was attempted.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(Utils.obtainData(app, "userId", null, "account"));
	}

	@Test
	public void wrongPasswordShowsServerNoteAndClearsField() throws Exception {
		String phone = Jobs.phone();
		Jobs.register(phone, "pass123");
		LoginActivity login = loginFromMain();
		Jobs.type(login, R.id.etname, phone);
		Jobs.type(login, R.id.etpassword, "wrong99");
		login.findViewById(R.id.loginbtn).performClick();

		Jobs.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password empties the password field and keeps the user on this screen.
		assertEquals("", ((EditText) login.findViewById(R.id.etpassword)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(Utils.obtainData(app, "userId", null, "account"));
	}

	@Test
	public void serviceLogsInAgainWithStoredAccountAndBeatsHeart() throws Exception {
		String phone = Jobs.phone();
		String userId = Jobs.register(phone, "pass123");
		// The credentials are stored the way login stores them, without logging in.
		Utils.saveData(app, "userId", userId, "account");
		Utils.saveData(app, "username", phone, "account");
		Utils.saveData(app, "password", "pass123", "account");
		AMapLocation here = StandInPlace.read();
		RequestParam heart = new RequestParam().userHeart(app, String.valueOf(here.getLatitude()), String.valueOf(here.getLongitude()));
		// Before the service runs, a heartbeat for this user answers "1".
		assertEquals("1", Jobs.post(Urls.USERHEART, heart).getString("result"));

		// startCommand with flags 0 and start id 1 runs the service's start path once.
		Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
		// The loop ends once a heartbeat answers "0", the sign that the service has logged in;
		// request errors become assertion errors.
		Jobs.await(() -> {
			try {
				return "0".equals(Jobs.post(Urls.USERHEART, heart).getString("result"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The service also saved the latitude it used under "la".
		assertEquals(String.valueOf(here.getLatitude()), Utils.obtainData(app, "la", null, "account"));
		// the minute's heartbeat carries no position, as LocalService sends it; the familiar car keeps its distance
		assertEquals("0", Jobs.post(Urls.USERHEART, new RequestParam().userHeart(app, "", "")).getString("result"));
		Jobs.post(Urls.ADDFAMILIARCAR, new RequestParam().addFamiliarCar(app, "1"));
		CallCareActivity2 cars = Robolectric.buildActivity(CallCareActivity2.class, new Intent().putExtra("carType", "")).setup().get();
		// The familiar car added above shows the distance "1.2", still computed from the earlier
		// position despite the empty heartbeat.
		assertEquals("1.2", ((TextView) Jobs.firstRow(cars).findViewById(R.id.adress_rec)).getText().toString());
	}
}
