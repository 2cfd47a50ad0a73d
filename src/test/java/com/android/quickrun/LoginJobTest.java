package com.android.quickrun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.amap.api.location.StandInPlace;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.login.LoginActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;

import org.json.JSONObject;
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

/** Job 2: log in on LoginActivity, and again silently from LocalService. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
	private static long next = System.nanoTime() % 100000000L;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Jobs.server();
	}

	/** A fresh phone, registered through the server's own commands (not logged in); returns its userid. */
	static String registered(Context c, String phone, String password) throws Exception {
		post(c, Urls.GETVERCODE, new RequestParam().getVerCode(phone, "0"));
		String code = Jobs.server().sentCode(phone);
		return new JSONObject(post(c, Urls.CUSTOMERREGISTER, new RequestParam().register(phone, password, "", code)))
				.getJSONObject("detail").getString("userid");
	}

	static String phone() {
		return "13" + String.format("%09d", ++next % 1000000000L);
	}

	static String post(Context c, String url, RequestParam param) {
		final String[] answer = new String[1];
		new HttpRequestUtil(c).post(url, param.toString(), new HttpRequestUtil.OnRequestListener() {
			public void onSuccess(int status, String value) {
				answer[0] = value;
			}

			public void onFailure(int status, String value, Throwable error) {
				answer[0] = "failed " + status;
			}
		});
		Jobs.await(() -> answer[0] != null);
		return answer[0];
	}

	private LoginActivity loginFromMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		return Jobs.open(shadowOf(main).getNextStartedActivity());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void logInFromMainStoresAccountAndStartsService() throws Exception {
		String phone = phone();
		String userId = registered(app, phone, "pass123");
		LoginActivity login = loginFromMain();
		type(login, R.id.etname, phone);
		type(login, R.id.etpassword, "pass123");
		login.findViewById(R.id.loginbtn).performClick();

		Intent next = Jobs.awaitStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(userId, Utils.obtainData(app, "userId", null, "account"));
		assertEquals(userId, Utils.obtainData(app, "userId", null, "accountjpush"));
		assertEquals(phone, Utils.obtainData(app, "username", null, "account"));
		assertEquals("pass123", Utils.obtainData(app, "password", null, "account"));
		assertEquals(LocalService.class.getName(),
				shadowOf(login.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyOrMalformedPhoneAndEmptyPasswordRefusedBeforeAnyRequest() throws Exception {
		LoginActivity login = loginFromMain();
		String[][] cases = { { "", "pass123", "请输入11位手机号" }, { "1380013800", "pass123", "请输入11位手机号" },
				{ "23800138000", "pass123", "请输入11位手机号" }, { phone(), "", "密码不能为空" } };
		for (String[] c : cases) {
			type(login, R.id.etname, c[0]);
			type(login, R.id.etpassword, c[1]);
			login.findViewById(R.id.loginbtn).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(Utils.obtainData(app, "userId", null, "account"));
	}

	@Test
	public void wrongPasswordShowsServerNoteAndClearsField() throws Exception {
		String phone = phone();
		registered(app, phone, "pass123");
		LoginActivity login = loginFromMain();
		type(login, R.id.etname, phone);
		type(login, R.id.etpassword, "wrong99");
		login.findViewById(R.id.loginbtn).performClick();

		Jobs.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((EditText) login.findViewById(R.id.etpassword)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(Utils.obtainData(app, "userId", null, "account"));
	}

	@Test
	public void serviceLogsInAgainWithStoredAccountAndBeatsHeart() throws Exception {
		String phone = phone();
		String userId = registered(app, phone, "pass123");
		Utils.saveData(app, "userId", userId, "account");
		Utils.saveData(app, "username", phone, "account");
		Utils.saveData(app, "password", "pass123", "account");
		RequestParam heart = new RequestParam().userHeart(app, "22.5", "114.0");
		assertEquals("1", new JSONObject(post(app, Urls.USERHEART, heart)).getString("result"));

		Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
		Jobs.await(() -> {
			try {
				return "0".equals(new JSONObject(post(app, Urls.USERHEART, heart)).getString("result"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(String.valueOf(StandInPlace.read().getLatitude()), Utils.obtainData(app, "la", null, "account"));
	}
}
