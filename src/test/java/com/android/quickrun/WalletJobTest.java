/*
 * Checks the wallet screen MyMoneyActivity reached from SettingActivity, with its balance, record
 * list and coupon tab. It also covers the top-up screen ChongzhiActivity when the payment goes
 * unpaid, when it is paid, and when no amount is given. Each test starts the server and account,
 * and the balance is read both on screen and from GETUSERACCOUNT. PayStandIn.setAnswerPaid
 * switches the payment answer between paid and unpaid. The switch is reset in a finally block
 * because its state outlives the test.
 */
package com.android.quickrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.activity.set.ChongzhiActivity;
import com.android.quickrun.activity.set.MyMoneyActivity;
import com.android.quickrun.activity.set.SettingActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.PayStandIn;

/** The wallet (balance, records, coupons) from the person centre, and its top-up, unpaid and paid. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
	@Before
	public void setUp() throws Exception {
		Jobs.server();
		Jobs.account();
	}

	@Test
	public void walletShowsBalanceRecordsCouponsAndUnpaidTopUpKeepsBalance() throws Exception {
		// The sign-in post credits 1, which later shows as 余额：1元 and as a 签到活动 record.
		Jobs.post(Urls.USERSING, new RequestParam().userSing(RuntimeEnvironment.getApplication()));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.chongzhi).performClick();
		MyMoneyActivity wallet = Jobs.open(Jobs.awaitStarted(setting));
		TextView balance = wallet.findViewById(R.id.tv);
		// The balance text stays empty until the server's answer arrives.
		Jobs.await(() -> balance.getText().length() > 0);
		assertEquals("余额：1元", balance.getText().toString());
		ListView records = wallet.findViewById(R.id.listview4);
		assertTrue(Jobs.texts(records.getAdapter().getView(0, null, records)).contains("签到活动：1元"));
		assertTrue(Jobs.texts(wallet.findViewById(R.id.tabs)).containsAll(Arrays.asList("余额", "优惠券")));
		ListView coupons = wallet.findViewById(R.id.listview);
		Jobs.await(() -> coupons.getAdapter() != null);
		// The coupon list gets an adapter, but this account has no coupons in it.
		assertEquals(0, coupons.getAdapter().getCount());

		wallet.findViewById(R.id.chongzhi).performClick();
		ChongzhiActivity topUp = Jobs.open(Jobs.awaitStarted(wallet));
		((EditText) topUp.findViewById(R.id.amount)).setText("50");
		topUp.findViewById(R.id.submit).performClick();
		// An unpaid top-up keeps the screen open and leaves the server balance at 1, not 51.
		assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
		assertFalse(topUp.isFinishing());
		JSONObject account = Jobs.post(Urls.GETUSERACCOUNT, new RequestParam().getUserAccount(topUp)).getJSONObject("detail");
		assertEquals("1", account.getString("account"));
	}

	@Test
	public void paidTopUpIsConfirmedAndCreditedWithAlipayRecord() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ChongzhiActivity topUp = Jobs.open(Jobs.open(setting, R.id.chongzhi), R.id.chongzhi);
		PayStandIn.setAnswerPaid(true);
		try {
			// An amount of 0 is refused with a toast that comes later, and the screen stays open.
			Jobs.type(topUp, R.id.amount, "0");
			topUp.findViewById(R.id.submit).performClick();
			Jobs.await(() -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(topUp.isFinishing());
			Jobs.type(topUp, R.id.amount, "30");
			topUp.findViewById(R.id.submit).performClick();
			// A paid top-up closes the screen. The balance then reads 30 because this test did not
			// sign in first, and the newest record names 支付宝.
			Jobs.await(topUp::isFinishing);
			assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		} finally {
			// Reset even when an assertion fails, so later top-ups are answered as unpaid again.
			PayStandIn.setAnswerPaid(false);
		}
		MyMoneyActivity wallet = Jobs.open(setting, R.id.chongzhi);
		TextView balance = wallet.findViewById(R.id.tv);
		Jobs.await(() -> balance.getText().length() > 0);
		assertEquals("余额：30元", balance.getText().toString());
		ListView records = wallet.findViewById(R.id.listview4);
		assertTrue(Jobs.texts(records.getAdapter().getView(0, null, records)).contains("支付宝充值：30元"));
	}

	@Test
	public void topUpRefusesEmptyAmount() {
		ChongzhiActivity topUp = Robolectric.buildActivity(ChongzhiActivity.class).setup().get();
		topUp.findViewById(R.id.submit).performClick();
		// An empty amount is refused at once, without waiting on anything.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		assertFalse(topUp.isFinishing());
	}
}
