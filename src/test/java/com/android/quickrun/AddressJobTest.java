/*
 * Robolectric tests of the address screens, run against the stub from Jobs.server and the account
 * from Jobs.account. One test adds an address through the settings entry, fills the name and phone
 * from a fake contact provider, picks an area on the wheels, then edits the name and checks both
 * list rows. Another checks that the add screen's own validation stops a save. A third checks that
 * a detail containing its own hyphens survives an edit unchanged. The last checks the list through
 * a load-more, a cancelled add and a swipe that happens while it reloads. The helper addresses
 * reads the stored list for a given type.
 */
package com.android.quickrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.activity.send.AddNewAddressActivity;
import com.android.quickrun.activity.send.SendGoodAddressActivity;
import com.android.quickrun.activity.set.SettingActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.view.city.WheelView;

import java.util.Arrays;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The send and receive address lists, adding, changing, and picking a contact. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

	/**
	 * Runs before each test, so every test starts with a fresh server and account.
	 */
	@Before
	public void setUp() throws Exception {
		Jobs.server();
		Jobs.account();
	}

	@Test
	public void addedAndChangedAddressShowsInList() throws Exception {
		// Registers the one-person Contacts provider under the contacts authority, so the contact
		// picker reads that single row.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.cyshr).performClick();
		// cyshr opens the address list that later assertions show as the 收货地址 list, not the type
		// "1" list.
		SendGoodAddressActivity list = Jobs.open(Jobs.awaitStarted(setting));
		ListView rows = list.findViewById(R.id.listview);
		// once the empty list has come, its footer shows nothing
		Jobs.await(() -> Arrays.asList("收货地址", "暂无地址").equals(Jobs.texts(list.getWindow().getDecorView()).subList(0, 2)));
		list.findViewById(R.id.addnewaddress).performClick();
		// The Intent is kept so the add screen's result can be delivered back to this exact
		// request.
		Intent addIntent = Jobs.awaitStarted(list);
		AddNewAddressActivity add = Jobs.open(addIntent);
		add.findViewById(R.id.selectcontat).performClick();
		Intent pickIntent = Jobs.awaitStarted(add);
		Activity contacts = Jobs.open(pickIntent);
		((ListView) contacts.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// The picked contact's result Intent is passed back to the add screen, which fills the
		// name and phone from it.
		shadowOf(add).receiveResult(pickIntent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		// ll4 opens the area wheels; the indexes picked next, with the district wheel left at its
		// default, give the 广东省深圳市罗湖区 text asserted below.
		add.findViewById(R.id.ll4).performClick();
		((WheelView) add.findViewById(R.id.id_province)).setCurrentItem(13);
		((WheelView) add.findViewById(R.id.id_city)).setCurrentItem(1);
		// The confirm button copies the wheel choice into the area field.
		add.findViewById(R.id.btn_confirm).performClick();
		((EditText) add.findViewById(R.id.xiangxidizhi)).setText("深南大道1号");
		add.findViewById(R.id.baocun).performClick();
		Jobs.await(add::isFinishing);
		// The result goes to the list by hand; it has no data Intent, so the list only learns that
		// a save happened.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		// Position 0 is the pull header, so position 1 is the first address row.
		Jobs.await(() -> rows.getItemAtPosition(1) != null);
		View row = rows.getAdapter().getView(1, null, rows);
		// The contact's +86 138 0013 8000 shows as 13800138000, and the stored address is the area
		// text and the detail joined by a hyphen.
		assertEquals(Arrays.asList("张三", "13800138000", "广东省深圳市罗湖区-深南大道1号"), Jobs.texts(row).subList(0, 3));

		row.findViewById(R.id.edit).performClick();
		Intent editIntent = Jobs.awaitStarted(list);
		AddNewAddressActivity edit = Jobs.open(editIntent);
		// The edit screen is filled from the row: the area part before the hyphen goes back into
		// the area field.
		assertEquals("广东省深圳市罗湖区", ((TextView) edit.findViewById(R.id.et)).getText().toString());
		((EditText) edit.findViewById(R.id.topeoples)).setText("李四");
		edit.findViewById(R.id.baocun).performClick();
		Jobs.await(edit::isFinishing);
		shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		// The first text of the row changes to the new name once the list has reloaded.
		Jobs.await(() -> "李四".equals(Jobs.texts(rows.getAdapter().getView(1, null, rows)).get(0)));
		// Header, one row, and footer: the edit replaced the address rather than adding a second
		// one.
		assertEquals(3, rows.getCount());
		// This address went in under a type other than "1", so the type "1" list stays empty.
		assertEquals(0, addresses("1").length());
	}

	@Test
	public void incompleteAddressRefusedBeforeAnyRequest() throws Exception {
		// Opened directly, without an Intent from the list, so it starts empty.
		AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
		add.findViewById(R.id.baocun).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.topeoples)).setText("张三");
		((EditText) add.findViewById(R.id.tophones)).setText("13800138000");
		add.findViewById(R.id.baocun).performClick();
		// With name and phone filled but no area yet, the area is the next thing the save asks
		// for.
		assertEquals("请完善地址信息", ShadowToast.getTextOfLatestToast());
		// Confirming without ever opening the area wheels still leaves the area incomplete.
		add.findViewById(R.id.btn_confirm).performClick();
		add.findViewById(R.id.baocun).performClick();
		assertEquals("请完善地址信息", ShadowToast.getTextOfLatestToast());
		// No save happened, so the screen stays open and the server stores nothing.
		assertFalse(add.isFinishing());
		assertEquals(0, addresses("1").length());
	}

	@Test
	public void detailWithAHyphenKeptWhenEdited() throws Exception {
		// An address is stored first, with hyphens inside its detail as well as after the area.
		Jobs.post(Urls.ADDADDRESSLIST, new RequestParam().addAddressList(RuntimeEnvironment.getApplication(), "1", "广东省深圳市福田区-深南大道1号-101室", "甲", "13800000001"));
		SendGoodAddressActivity list = Robolectric.buildActivity(SendGoodAddressActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		Jobs.await(() -> rows.getItemAtPosition(1) != null);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.edit).performClick();
		AddNewAddressActivity edit = Jobs.open(Jobs.awaitStarted(list));
		// Only the first hyphen splits area from detail, so the detail keeps its own -101室.
		assertEquals("深南大道1号-101室", Jobs.text(edit, R.id.xiangxidizhi));
		edit.findViewById(R.id.baocun).performClick();
		Jobs.await(edit::isFinishing);
		// Saving without changes writes back the same full string, so splitting and joining are
		// exact inverses here.
		assertEquals("广东省深圳市福田区-深南大道1号-101室", addresses("1").getJSONObject(0).getString("address"));
	}

	@Test
	public void listScrolledWhileReloadingAfterLoadMore() throws Exception {
		// 21 addresses are one more than the first page holds, so a second page exists.
		for (int i = 0; i < 21; i++) {
			Jobs.post(Urls.ADDADDRESSLIST, new RequestParam().addAddressList(RuntimeEnvironment.getApplication(), "1", "广东省深圳市福田区-" + i + "号", "甲", "13800000001"));
		}
		SendGoodAddressActivity list = Robolectric.buildActivity(SendGoodAddressActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		Jobs.await(() -> rows.getCount() == 22); // 20 rows between the pull header and the 查看更多 footer
		// Position 21 is the footer; clicking it loads the second page, which brings the one
		// remaining row, giving 23 = header + 21 rows + footer.
		rows.performItemClick(null, 21, 21);
		Jobs.await(() -> rows.getCount() == 23);
		list.findViewById(R.id.addnewaddress).performClick();
		// The add screen is cancelled; the final wait expects the list to fall back to its first
		// page.
		shadowOf(list).receiveResult(Jobs.awaitStarted(list), Activity.RESULT_CANCELED, null);
		// The swipe starts 2 px above the list's bottom edge.
		float y = rows.getHeight() - 2;
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves of 60 px each drag the list up 600 px in all, so it is scrolling while the
		// reload lands.
		for (int i = 1; i <= 10; i++) {
			rows.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 10, y - i * 60, 0));
		}
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 10, y - 600, 0));
		// Back to header, 20 rows and footer: the reload replaced the two loaded pages with the
		// first one.
		Jobs.await(() -> rows.getCount() == 22);
	}

	/**
	 * Queries page 1 of the stored addresses of the given type and returns the array under
	 * detail.adressList.
	 */
	private static JSONArray addresses(String type) throws Exception {
		return Jobs.post(Urls.QUERYADDRESSLIST, new RequestParam().queryAddressList(RuntimeEnvironment.getApplication(), type, 1))
				.getJSONObject("detail").getJSONArray("adressList");
	}

	/** The phone's contacts: one person. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as ready to answer queries.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor uses whatever columns are asked for, and the row's values assume they are
			// requested in the order id, name, number.
			MatrixCursor c = new MatrixCursor(columns);
			// The number is given with a country code and spaces, so the test also shows that the
			// app strips them.
			c.addRow(new Object[] { 1, "张三", "+86 138 0013 8000" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
