/*
 * Robolectric tests for the person centre (SettingActivity) and the screens it leads to: person
 * info, text edits, photo uploads, daily check-in and log out. Each test starts from what
 * Jobs.server() and Jobs.account() set up and keeps the account's phone. centre builds the centre
 * screen and waits until its username has loaded. info and personInfo both click cydz, and then
 * either open the person-info screen or read the PersonInfo handed to it. Results of started
 * screens are not delivered on their own, so tests pass them back with receiveResult.
 */
package com.android.quickrun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.login.LoginActivity;
import com.android.quickrun.activity.set.EditInputActivity;
import com.android.quickrun.activity.set.PersonInfoActivity;
import com.android.quickrun.activity.set.QiandaoActivity2;
import com.android.quickrun.activity.set.SettingActivity;
import com.android.quickrun.adapter.DateAdapter;
import com.android.quickrun.model.Date2;
import com.android.quickrun.model.PersonInfo;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Person centre, person info with edits and image upload, check-in, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobTest {
	/**
	 * Phone number of the account set up for each test; the centre shows it as the username until
	 * a name is saved.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		Jobs.server();
		phone = Jobs.account();
	}

	@Test
	public void editsAreSavedAndShownByCentreAndInfo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.wode).performClick();
		SettingActivity centre = Jobs.open(Jobs.awaitStarted(main));
		Jobs.await(() -> phone.equals(Jobs.text(centre, R.id.username)));
		PersonInfoActivity info = info(centre);
		assertEquals(phone, Jobs.text(info, R.id.phonenum));
		// Each pair is the row clicked on the info screen and the TextView that then shows the
		// edited value.
		int[][] edits = { { R.id.name, R.id.username }, { R.id.qq, R.id.qqname }, { R.id.companyname, R.id.companynames } };
		String[] values = { "张三", "12345", "快跑物流" };
		for (int i = 0; i < edits.length; i++) {
			info.findViewById(edits[i][0]).performClick();
			Intent next = Jobs.awaitStarted(info);
			EditInputActivity input = Jobs.open(next);
			((EditText) input.findViewById(R.id.content)).setText(" " + values[i] + " ");
			input.findViewById(R.id.baocun).performClick();
			Jobs.await(input::isFinishing);
			// Hands the edit screen's result back to the info screen, which only then updates its
			// TextView.
			shadowOf(info).receiveResult(next, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
			assertEquals(values[i], Jobs.text(info, edits[i][1]));
		}
		// A freshly built centre shows the saved name, and the PersonInfo it passes on carries the
		// saved QQ and company.
		SettingActivity again = centre();
		assertEquals("张三", Jobs.text(again, R.id.username));
		PersonInfo saved = personInfo(again);
		assertEquals("12345", saved.getQq());
		assertEquals("快跑物流", saved.getCustomerName());
	}

	@Test
	public void centreRowsOpenTheirScreens() {
		SettingActivity centre = centre();
		// Rows and screen names match by index; cyfhr and cyshr open the same screen, and only
		// cyshr sets issend to true.
		int[] rows = { R.id.myorder, R.id.unassess, R.id.chongzhi, R.id.bank, R.id.cyfhr, R.id.cyshr, R.id.hzcll, R.id.setting };
		String[] screens = { "order.AllListActivity", "set.AssessActivity", "set.MyMoneyActivity", "set.BankActivity",
				"send.SendGoodAddressActivity", "send.SendGoodAddressActivity", "set.MyCarknowActivity", "set.SetActivity" };
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			Intent next = shadowOf(centre).getNextStartedActivity();
			assertEquals("com.android.quickrun.activity." + screens[i], next.getComponent().getClassName());
			assertEquals(rows[i] == R.id.cyshr, next.getBooleanExtra("issend", false));
		}
	}

	@Test
	public void editRefusesEmptyTextAndShowsServerRefusal() {
		EditInputActivity input = Robolectric.buildActivity(EditInputActivity.class).setup().get();
		((EditText) input.findViewById(R.id.content)).setText("  ");
		input.findViewById(R.id.baocun).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// With the account store cleared, non-empty text reaches the server, which refuses it; the
		// screen stays open.
		Utils.clear(input, "account");
		((EditText) input.findViewById(R.id.content)).setText("x");
		input.findViewById(R.id.baocun).performClick();
		Jobs.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(input.isFinishing());
	}

	@Test
	public void photosFromCameraAndGalleryUploadToTheirFields() throws Exception {
		// Storage is reported as mounted before the camera and gallery flows run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String[] picked = new String[1];
		PersonInfoActivity info = info(centre());
		// For any query, the fake cursor returns the path held in picked[0], so a gallery pick
		// resolves to the temp file made in that loop round.
		shadowOf(info.getContentResolver()).setCursor(new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int column) {
				return picked[0];
			}

			public void close() {
			}
		});
		// head by camera (a .jpg the screen writes), card and licence from the gallery
		int[][] rows = { { R.id.headrul, R.id.btn_take_photo }, { R.id.r22, R.id.btn_pick_photo }, { R.id.rl3, R.id.btn_pick_photo } };
		// The head row uses the camera, so its file suffix is left empty; the saved custImg still
		// ends in .jpg, from the file the screen writes itself.
		String[] types = { "", ".png", ".gif" };
		for (int i = 0; i < rows.length; i++) {
			File picture = File.createTempFile("picked", types[i]);
			Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
			picked[0] = picture.getPath();
			info.findViewById(rows[i][0]).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(rows[i][1]).performClick();
			Intent pick = shadowOf(info).getNextStartedActivity();
			// One intent serves both flows: a bitmap under "data" for the camera and a content Uri
			// for the gallery.
			Intent data = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
					.setData(android.net.Uri.parse("content://pictures/1"));
			// Reset so each round waits for its own upload toast, not the previous round's.
			ShadowToast.reset();
			shadowOf(info).receiveResult(pick, Activity.RESULT_OK, data);
			Jobs.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		PersonInfo saved = personInfo(centre());
		assertTrue(saved.getCustImg().endsWith(".jpg"));
		assertTrue(saved.getCardNum().endsWith(".png"));
		assertTrue(saved.getBusinessLicenseImg().endsWith(".gif"));
	}

	@Test
	public void checkInOnceADayAndOnlyForFlaggedAccounts() throws Exception {
		// With flag "0", the centre hides the check-in entry.
		Utils.saveData(RuntimeEnvironment.getApplication(), "flag", "0", "account");
		assertEquals(View.GONE, centre().findViewById(R.id.qiandao).getVisibility());
		// the centre's entry shows for flag "1" from August 24 to September 23 only: open the screen
		QiandaoActivity2 first = Robolectric.buildActivity(QiandaoActivity2.class).setup().get();
		// A second screen opened before any sign-in keeps its button enabled, so the server's
		// refusal can be checked.
		QiandaoActivity2 second = Robolectric.buildActivity(QiandaoActivity2.class).setup().get();
		Button button = first.findViewById(R.id.qiandao);
		Jobs.await(() -> grid(first).getAdapter() != null && grid(second).getAdapter() != null);
		// a cell recycled from a signed day (September 1 in the answer's list) shows the next day as unsigned
		DateAdapter days = (DateAdapter) grid(first).getAdapter();
		Date2 signed = new Date2();
		signed.setMonth("09");
		signed.setDate("01");
		// Adding 09-01 to datelist marks that day signed for the getView calls below; position 9
		// is compared fresh and bound on position 8's view.
		days.datelist.add(signed);
		View fresh = days.getView(9, null, grid(first));
		View reused = days.getView(9, days.getView(8, null, grid(first)), grid(first));
		assertEquals(((ColorDrawable) fresh.getBackground()).getColor(), ((ColorDrawable) reused.getBackground()).getColor());
		assertEquals(((TextView) fresh.findViewById(R.id.item_date)).getCurrentTextColor(),
				((TextView) reused.findViewById(R.id.item_date)).getCurrentTextColor());
		button.performClick();
		Jobs.await(() -> "今日已签到".equals(button.getText().toString()));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// A successful check-in relabels the button and disables it.
		assertFalse(button.isEnabled());
		// the second screen still offers it: the server refuses
		assertTrue(second.findViewById(R.id.qiandao).isEnabled());
		second.findViewById(R.id.qiandao).performClick();
		Jobs.await(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logOutClearsAccountAndGoesToLogin() {
		// a screen closed earlier is no longer held, so logging out has nothing of it to finish
		SettingActivity closed = Robolectric.buildActivity(SettingActivity.class).setup().destroy().get();
		SettingActivity centre = centre();
		centre.findViewById(R.id.exit).performClick();
		// Log out removes userId from the account store, starts LoginActivity, finishes the centre
		// and stops LocalService.
		assertNull(Utils.obtainData(centre, "userId", null, "account"));
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(centre.isFinishing());
		assertFalse(closed.isFinishing());
		assertEquals(LocalService.class.getName(),
				shadowOf(centre.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	/** The person centre, once its user's information has arrived. */
	private SettingActivity centre() {
		SettingActivity centre = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The username text is empty until the user's information has arrived.
		Jobs.await(() -> Jobs.text(centre, R.id.username).length() > 0);
		return centre;
	}

	private static PersonInfoActivity info(SettingActivity centre) throws Exception {
		centre.findViewById(R.id.cydz).performClick();
		return Jobs.open(Jobs.awaitStarted(centre));
	}

	/** What the centre hands to the person-info screen. */
	private static PersonInfo personInfo(SettingActivity centre) {
		centre.findViewById(R.id.cydz).performClick();
		// Waits for the intent cydz starts and reads its serializable personInfo extra, without
		// opening the screen.
		return (PersonInfo) Jobs.awaitStarted(centre).getSerializableExtra("personInfo");
	}

	private static GridView grid(Activity a) {
		return a.findViewById(R.id.gridview);
	}
}
