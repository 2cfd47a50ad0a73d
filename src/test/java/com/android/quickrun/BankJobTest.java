/*
 * Drives the bank card screens under Robolectric against the local server, and checks outcomes
 * both in what the views show and in the server's own bank list. Each test gets a fresh registered
 * account in setUp, so the list starts empty. The first test goes from Setting to the bank list,
 * into AddCardActivity and its area and bank pickers, back with their results, and then deletes
 * the card. Each started screen's result is passed back by hand with receiveResult, using the
 * intent that started that screen.
 */
package com.android.quickrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.activity.set.AddCardActivity;
import com.android.quickrun.activity.set.AreaActivity;
import com.android.quickrun.activity.set.BankActivity;
import com.android.quickrun.activity.set.BankSelectActivity;
import com.android.quickrun.activity.set.SettingActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Bank cards from the person centre: list, add with the bank and area pickers, delete. */
@RunWith(RobolectricTestRunner.class)
public class BankJobTest {

	/**
	 * Every test starts the server and stores a new logged-in account, so server-side card lists
	 * never carry over from one test to the next.
	 */
	@Before
	public void setUp() throws Exception {
		Jobs.server();
		Jobs.account();
	}

	@Test
	public void addCardWithPickersShowsItAndDeleteRemovesIt() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.bank).performClick();
		BankActivity bank = Jobs.open(Jobs.awaitStarted(setting));
		// An empty list is reported by a toast rather than a row, and the wait idles the looper
		// until the list request has answered.
		Jobs.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		Button edit = bank.findViewById(R.id.edit_button);
		// The edit button switches the list's mode; after one click its label must read 编辑.
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
		ListView cards = bank.findViewById(R.id.listview);
		// With no cards, the first row offers the add action instead of card info.
		cards.getChildAt(0).findViewById(R.id.addcard_layout).performClick();
		Intent addIntent = shadowOf(bank).getNextStartedActivity();
		AddCardActivity add = Jobs.open(addIntent);

		((EditText) add.findViewById(R.id.carduser_edittext)).setText("张三");
		add.findViewById(R.id.cardcity_edittext).performClick();
		Intent areaIntent = shadowOf(add).getNextStartedActivity();
		AreaActivity area = Jobs.open(areaIntent);
		ListView cities = area.findViewById(R.id.city_listview);
		// Robolectric does not lay out list children by itself, so populateItems is needed before
		// getChildAt can return a row.
		shadowOf(cities).populateItems();
		cities.getChildAt(0).performClick();
		area.findViewById(R.id.province_tv).performClick();
		// The province list appears in a popup window whose content view is the ListView; row 18,
		// followed by the first city, yields the pair asserted below.
		ListView provinces = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		provinces.performItemClick(null, 18, 0);
		// the city picked under the first province is dropped with it
		Jobs.clickText(area, "确定");
		assertEquals(area.getString(R.string.city_empty), ShadowToast.getTextOfLatestToast());
		// The city list now holds the new province's cities, so it is populated again before the
		// second pick.
		shadowOf(cities).populateItems();
		cities.getChildAt(0).performClick();
		Jobs.clickText(area, "确定");
		shadowOf(add).receiveResult(areaIntent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("广东省 广州市", ((TextView) add.findViewById(R.id.cardcity_edittext)).getText().toString());

		add.findViewById(R.id.cardbank_edittext).performClick();
		Intent bankIntent = shadowOf(add).getNextStartedActivity();
		BankSelectActivity select = Jobs.open(bankIntent);
		ListView banks = select.findViewById(R.id.listview);
		// Row 4 of the bank list is the bank named in the card summary asserted later.
		banks.performItemClick(null, 4, 0);
		shadowOf(add).receiveResult(bankIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		((EditText) add.findViewById(R.id.cardnumber_edittext)).setText("6225880012345678");
		add.findViewById(R.id.commit_button).performClick();
		// The screen finishing is the sign that commit has gone through, so the test waits for it
		// rather than asserting at once.
		Jobs.await(add::isFinishing);

		// Handing back the result with null data is enough for BankActivity to reload its list
		// from the server.
		shadowOf(bank).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		Jobs.await(() -> Jobs.texts(cards).contains("张三"));
		// The summary joins the bank name, the last four digits of 6225880012345678 and the card
		// kind.
		assertTrue(Jobs.texts(cards).contains("招商银行 尾号5678 储蓄卡"));
		// A second click on edit brings up the delete buttons used on the next rows.
		edit.performClick();
		shadowOf(cards).populateItems();
		cards.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cards).populateItems();
		// After deletion the row falls back to the add view with its card info hidden, and the
		// next line confirms that nothing remains on the server.
		assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.cardinfo_layout).getVisibility());
		assertEquals(0, bankList().length());
	}

	@Test
	public void firstCardsShowOnTheRowThatOfferedAddingOne() throws Exception {
		// The screen is opened directly, without Setting, since only the list's behaviour after a
		// result matters here.
		BankActivity bank = Robolectric.buildActivity(BankActivity.class).setup().get();
		Jobs.await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		ListView cards = bank.findViewById(R.id.listview);
		// The row is built straight from the adapter so that the same view can be passed back as a
		// convertView below.
		View empty = cards.getAdapter().getView(0, null, cards);
		empty.findViewById(R.id.addcard_layout).performClick();
		Intent addIntent = shadowOf(bank).getNextStartedActivity();
		// Two cards are added through the API rather than the screen, so the list has card rows
		// when it reloads.
		for (String number : new String[] { "6225880012345678", "6225880087654321" }) {
			Jobs.post(Urls.ADDBANKINFO, new RequestParam().addBankInfo(bank, "张三", "广东省 广州市", "招商银行", number));
		}
		shadowOf(bank).receiveResult(addIntent, Activity.RESULT_OK, null);
		Jobs.await(() -> cards.getAdapter().getCount() == 2);
		// Reusing the view that showed the add row checks that the adapter makes the card info
		// visible again when it recycles a row.
		assertEquals(View.VISIBLE, cards.getAdapter().getView(0, empty, cards).findViewById(R.id.cardinfo_layout).getVisibility());
	}

	@Test
	public void addCardRefusesEachEmptyFieldBeforeAnyRequest() throws Exception {
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
		View commit = add.findViewById(R.id.commit_button);
		// Fields are checked in the order user, city, bank, number, and each press stops at the
		// first empty field with that field's own toast.
		commit.performClick();
		assertEquals(add.getString(R.string.carduser_null), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.carduser_edittext)).setText("张三");
		commit.performClick();
		assertEquals(add.getString(R.string.cardcity_null), ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.cardcity_edittext)).setText("广东省 广州市");
		commit.performClick();
		assertEquals(add.getString(R.string.cardbank_null), ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.cardbank_edittext)).setText("招商银行");
		commit.performClick();
		assertEquals(add.getString(R.string.cardnumber_null), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The account's list is still empty, so nothing reached the server.
		assertEquals(0, bankList().length());
	}

	/**
	 * Asks the server for the stored account's cards and returns the detail array, so state can be
	 * checked apart from the screen.
	 */
	private static JSONArray bankList() throws Exception {
		return Jobs.post(Urls.QUERYBANKLIST, new RequestParam().queryBankList(RuntimeEnvironment.getApplication()))
				.getJSONArray("detail");
	}
}
