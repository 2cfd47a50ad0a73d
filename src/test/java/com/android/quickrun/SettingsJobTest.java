/*
 * Drives the settings-side screens under Robolectric: a feedback form sent with the captcha that
 * Code currently holds, the form's refusals of an empty or wrong captcha, the agreement and about
 * screens reached from register and settings, the help list that keeps one answer open, and the
 * activity screen's close button. Screens are reached through Jobs.open with a view id, so each
 * test follows the taps a user would make. Jobs.await polls until an answer that arrives later,
 * such as a toast, shows up.
 */
package com.android.quickrun;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.login.RegisterActivity;
import com.android.quickrun.activity.set.HuodonActivity;
import com.android.quickrun.activity.set.SetActivity;
import com.android.quickrun.activity.set.YjfkActivity;
import com.android.quickrun.util.Code;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with captcha, agreement and about, help and activities. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
	@Before
	public void setUp() throws Exception {
		Jobs.server();
	}

	@Test
	public void feedbackFromSettingsIsSent() throws Exception {
		// Called before MainActivity is built, so the account state it prepares is already in
		// place when the settings chain opens.
		Jobs.account();
		Activity setting = Jobs.open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.wode);
		Activity yjfk = Jobs.open(Jobs.open(setting, R.id.setting), R.id.yjfk);
		((EditText) yjfk.findViewById(R.id.phonenum)).setText("13800000000");
		((EditText) yjfk.findViewById(R.id.content)).setText("司机迟到了");
		// the captcha is read case-blind
		((EditText) yjfk.findViewById(R.id.yzm)).setText(Code.getInstance().getCode().toUpperCase());
		// The submit answer comes back asynchronously, so the test polls for the 成功 toast instead
		// of checking right after the click.
		yjfk.findViewById(R.id.submit).performClick();
		Jobs.await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyOrWrongCaptchaIsRefusedBeforeAnyRequest() throws Exception {
		YjfkActivity yjfk = Robolectric.buildActivity(YjfkActivity.class).setup().get();
		// An all-empty form is refused on the captcha first, so that check runs before any request
		// is made.
		yjfk.findViewById(R.id.submit).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		((EditText) yjfk.findViewById(R.id.yzm)).setText("0000"); // '0' is never drawn
		yjfk.findViewById(R.id.submit).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 50; i++) { // room for an answer that should not come
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Exactly two toasts, the two refusals, show that no request answer arrived during the
		// roughly one second (50 rounds of 20 ms) of idling above.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void agreementFromRegisterAndSettingsAboutShowsVersion() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Both entry points, the register screen's xieyi link and the settings yhxy row, must land
		// on the same titled agreement screen.
		assertEquals("用户协议", Jobs.text(Jobs.open(register, R.id.xieyi), R.id.title));
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("用户协议", Jobs.text(Jobs.open(set, R.id.yhxy), R.id.title));
		Activity about = Jobs.open(set, R.id.gywm);
		assertEquals("关于我们", Jobs.text(about, R.id.title));
		// endsWith pins the version line to the very end of the about text.
		assertTrue(Jobs.text(about, R.id.content).endsWith("当前版本：1.0"));
	}

	@Test
	public void helpOpensOneAnswerAtATimeAndActivitiesClose() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity help = Jobs.open(main, R.id.bangzhu);
		ExpandableListView list = help.findViewById(R.id.listview);
		// Opens group 0 first, so the next click can show that expanding group 2 closes it.
		list.performItemClick(null, 0, 0);
		// Flat positions shift while a group is expanded, so the third group's position is
		// computed from its packed position and not assumed.
		int third = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2));
		list.performItemClick(null, third, 2);
		// Runs whatever the clicks posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isGroupExpanded(2));
		assertFalse(list.isGroupExpanded(0));
		// With group 0 closed again, the third question sits at index 2 of the collected texts and
		// its answer right after it.
		List<String> shown = Jobs.texts(list);
		assertEquals("3:如何呼叫车辆?", shown.get(2));
		assertTrue(shown.get(3).contains("点击“呼叫车辆”按钮"));

		HuodonActivity activities = Jobs.open(main, R.id.huodong);
		activities.findViewById(R.id.close).performClick();
		// isFinishing after the click shows that close ends the screen.
		assertTrue(activities.isFinishing());
	}
}
