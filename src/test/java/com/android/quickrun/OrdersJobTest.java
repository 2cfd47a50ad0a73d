/*
 * Robolectric tests that take orders through the app's screens, from placing them to history and
 * assessment. Each test creates orders by posting the same create request the app sends. It then
 * moves them along with arrival, payment, cancellation and deletion requests, and opens the list,
 * detail, payment, monitor, assess and history screens to check what each shows. The helpers share
 * two fields: from, which newOrder sets to a random pickup address so a row can be matched to the
 * order just made, and remark, which every newOrder sends. Lists fill in asynchronously, so list
 * and orders wait for an exact row count or tab title rather than reading at once.
 */
package com.android.quickrun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.android.quickrun.activity.order.AllListActivity;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.order.SelectChargeTypeActivity;
import com.android.quickrun.activity.set.AssessActivity;
import com.android.quickrun.adapter.AssessListAdapter16;
import com.android.quickrun.adapter.CallCarAllAdapter16;
import com.android.quickrun.adapter.HistoryListAdapter;
import com.android.quickrun.adapter.OrderingAdapter16;
import com.android.quickrun.adapter.UnOrderAdapter16;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;

import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screens, on orders made through the app's own requests. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {
	/**
	 * Application context passed to every RequestParam builder.
	 */
	private Context app;
	/**
	 * Pickup address of the latest newOrder; a test that needs an earlier order's address must
	 * copy it before ordering again, as ordersToAssessLeaveTheListOnceCommented does with first.
	 */
	private String from;
	/**
	 * Remark sent with every newOrder; a test sets it before ordering to change what the lists
	 * must display.
	 */
	private String remark = "";

	@Before
	public void setUp() throws Exception {
		Jobs.server();
		app = RuntimeEnvironment.getApplication();
		Jobs.account();
	}

	@Test
	public void takenOrderRunsThenArrivedAndPaidMovesToHistory() throws Exception {
		// The price of 30 is what the payment screen later shows as ￥30.
		newOrder("30");
		OrderListSeeActivity see = orders("运行中(1)", "待支付(0)");
		ListView running = list(see, UnOrderAdapter16.class, 1);
		assertTrue(Jobs.texts(row(running, 0)).contains(from));
		// The item position is one above the row index, as in every performItemClick here, because
		// the list's adapter is a HeaderViewListAdapter.
		running.performItemClick(row(running, 0), 1, 0);
		Activity detail = Jobs.open(Jobs.awaitStarted(see));
		// Marking the order arrived on its detail screen sends the user back to the orders screen,
		// asserted on the next line.
		detail.findViewById(R.id.suregood).performClick();
		assertEquals(OrderListSeeActivity.class.getName(), Jobs.awaitStarted(detail).getComponent().getClassName());
		// The counts move from running to awaiting payment: 0 and 1.
		see = orders("运行中(0)", "待支付(1)");
		row(list(see, OrderingAdapter16.class, 1), 0).performClick();
		detail = Jobs.open(shadowOf(see).getNextStartedActivity());
		// An awaiting-payment detail hides botome, while a running one shows it (see
		// onlyRunningOrdersOfferCancelling).
		assertEquals(View.GONE, detail.findViewById(R.id.botome).getVisibility());
		Activity pay = Jobs.open(detail, R.id.gotonext);
		assertEquals("￥30", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		pay.findViewById(R.id.cash).performClick();
		Jobs.await(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// After the cash payment both counts are back to 0, and the order appears only under the
		// history tab.
		see = orders("运行中(0)", "待支付(0)");
		tab(see, "历史订单");
		ListView history = list(see, HistoryListAdapter.class, 1);
		row(history, 0).performClick();
		Activity charge = Jobs.open(shadowOf(see).getNextStartedActivity());
		assertTrue(Jobs.texts(charge.getWindow().getDecorView()).contains(from));
	}

	@Test
	public void balanceShortIsRefusedWithServersNoteAndPaysOnceItCovers() throws Exception {
		// A price of 1 that the balance does not cover at first, so the first balance click is
		// refused.
		String orderId = newOrder("1");
		orders("运行中(1)", "待支付(0)");
		// Arrival is posted directly rather than through the detail screen; the payment screen is
		// then built from the order id and price extras alone.
		Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(app, orderId));
		Activity pay = Jobs.open(new Intent(app, SelectChargeTypeActivity.class)
				.putExtra("orderId", orderId).putExtra("price", "1"));
		pay.findViewById(R.id.balance).performClick();
		Jobs.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// A refused payment leaves the screen open, so the order is still awaiting payment on the
		// next line.
		assertFalse(pay.isFinishing());
		orders("运行中(0)", "待支付(1)");
		// Once the USERSING request has been posted, the same balance click pays and closes the
		// screen, and nothing is left awaiting payment.
		Jobs.post(Urls.USERSING, new RequestParam().userSing(app));
		pay.findViewById(R.id.balance).performClick();
		Jobs.await(pay::isFinishing);
		orders("运行中(0)", "待支付(0)");
	}

	@Test
	public void ordersToAssessLeaveTheListOnceCommented() throws Exception {
		// Two paid orders, both waiting to be assessed; first keeps the earlier one's address.
		paidOrder();
		String first = from;
		paidOrder();
		AssessActivity assess = Robolectric.buildActivity(AssessActivity.class).setup().get();
		ListView toAssess = list(assess, AssessListAdapter16.class, 2);
		row(toAssess, 0).performClick();
		Activity detail = Jobs.open(shadowOf(assess).getNextStartedActivity());
		assertEquals("评价", ((TextView) detail.findViewById(R.id.gotonext)).getText().toString());
		comment(Jobs.open(detail, R.id.gotonext));
		// pulling down reloads page one, each time
		pullDown(toAssess);
		// The commented order is gone after the reload, leaving 1 row.
		list(assess, AssessListAdapter16.class, 1);
		OrderListSeeActivity see = orders("运行中(0)", "待支付(0)");
		tab(see, "历史订单");
		ListView history = list(see, HistoryListAdapter.class, 2);
		// History lists the earlier order at index 1, below the later one.
		View firstRow = row(history, 1);
		assertTrue(Jobs.texts(firstRow).contains(first));
		firstRow.performClick();
		Activity charge = Jobs.open(shadowOf(see).getNextStartedActivity());
		// An order can also be commented from the charge screen reached through history; after
		// that and a pull-down, the assess list is empty, and a newly built one is too.
		comment(Jobs.open(charge, R.id.comment));
		pullDown(toAssess);
		list(assess, AssessListAdapter16.class, 0);
		assess = Robolectric.buildActivity(AssessActivity.class).setup().get();
		list(assess, AssessListAdapter16.class, 0);
	}

	@Test
	public void onlyRunningOrdersOfferCancelling() throws Exception {
		paidOrder();
		// One paid order and one running order, so the all-orders list below holds 2 rows.
		newOrder("20");
		AllListActivity all = Robolectric.buildActivity(AllListActivity.class).setup().get();
		ListView rows = list(all, CallCarAllAdapter16.class, 2);
		// In the all-orders list, row 0 hides lll, and the detail opened from row 1 hides both
		// botome and gotonext, so neither offers a cancel action; the running list's detail below
		// does.
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.lll).getVisibility());
		rows.performItemClick(row(rows, 1), 2, 0);
		Activity detail = Jobs.open(shadowOf(all).getNextStartedActivity());
		assertEquals(View.GONE, detail.findViewById(R.id.botome).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.gotonext).getVisibility());
		OrderListSeeActivity see = orders("运行中(1)", "待支付(0)");
		ListView running = list(see, UnOrderAdapter16.class, 1);
		running.performItemClick(row(running, 0), 1, 0);
		detail = Jobs.open(shadowOf(see).getNextStartedActivity());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.botome).getVisibility());
		detail.findViewById(R.id.quxiaodingdan).performClick();
		// Cancelling starts another screen, which must be opened before the toast is checked.
		Jobs.open(Jobs.awaitStarted(detail));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		orders("运行中(0)", "待支付(0)");
	}

	@Test
	public void runningRowFollowsTheDriverAndCancelsAfterConfirming() throws Exception {
		newOrder("20");
		OrderListSeeActivity see = orders("运行中(1)", "待支付(0)");
		View row = row(list(see, UnOrderAdapter16.class, 1), 0);
		row.findViewById(R.id.jiankong).performClick();
		Activity monitor = Jobs.open(shadowOf(see).getNextStartedActivity());
		// Markers are added once the driver's position arrives, so the test waits until the list
		// is non-empty before reading the first marker's title.
		List<Marker> markers = ((MapView) monitor.findViewById(R.id.monitormap)).getMap().getMarkers();
		Jobs.await(() -> !markers.isEmpty());
		assertEquals("司机位置", markers.get(0).getTitle());
		monitor.finish();
		// The pingjia button on a running row asks for confirmation, and only the positive button
		// cancels; the running list then empties.
		row.findViewById(R.id.pingjia).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		list(see, UnOrderAdapter16.class, 0);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		orders("运行中(0)", "待支付(0)");
	}

	@Test
	public void recycledRowOfAnOrderWithoutAddressesShowsNoneOfAnother() throws Exception {
		String typed = newOrder("30");
		orders("运行中(1)", "待支付(0)");
		// The first order is moved to awaiting payment before the bare one is created, so both end
		// up on that list.
		Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(app, typed));
		// an order without addresses, as a voice order is listed
		String bare = Jobs.post(Urls.CREATEINPUTORDER, new RequestParam().createInputOrder(app, "", "", "", "张三",
				"13800000000", "", false, "22.54", "114.05", "40", "0", "0", "0", "", "7", "1", "0"))
				.getJSONObject("detail").getString("orderId");
		orders("运行中(1)", "待支付(1)");
		Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(app, bare));
		// Both awaiting-payment rows are checked for leftovers from each other's views; after both
		// are paid, the assess list is checked the same way.
		assertRecycledRowsShowTheirOwn(list(orders("运行中(0)", "待支付(2)"), OrderingAdapter16.class, 2));
		for (String orderId : new String[] { typed, bare }) {
			Jobs.post(Urls.CASHPAYMENT, new RequestParam().cashPayment(app, orderId));
		}
		assertRecycledRowsShowTheirOwn(list(Robolectric.buildActivity(AssessActivity.class).setup().get(), AssessListAdapter16.class, 2));
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		String first = newOrder("10");
		AllListActivity all = Robolectric.buildActivity(AllListActivity.class).setup().get();
		// Each screen is loaded while only the first order exists, so each list holds its old page
		// until pulled down.
		list(all, CallCarAllAdapter16.class, 1);
		OrderListSeeActivity see = orders("运行中(1)", "待支付(0)");
		ListView running = list(see, UnOrderAdapter16.class, 1);
		String second = newOrder("20");
		Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(app, first));
		pullDown(list(all, CallCarAllAdapter16.class, 1));
		list(all, CallCarAllAdapter16.class, 2);
		pullDown(running);
		// running.getCount() is the ListView's own count, which includes the header, so 2 means
		// one order row. That row must be the second order, whose address from now holds, since
		// the first has arrived.
		Jobs.await(() -> running.getCount() == 2 && Jobs.texts(row(running, 0)).contains(from));
		pullDown(list(see, OrderingAdapter16.class, 0));
		list(see, OrderingAdapter16.class, 1);
		// Both orders are settled at the end: the first is paid in cash and the second deleted.
		Jobs.post(Urls.CASHPAYMENT, new RequestParam().cashPayment(app, first));
		Jobs.post(Urls.DELETEORDER, new RequestParam().deleteOrder(second, ""));
	}

	@Test
	public void aRemarkWithAPercentSignLeavesEachOrderListWhole() throws Exception {
		// A remark containing a percent sign, which every list below must still show as one whole
		// order.
		remark = "易碎，100%轻拿轻放";
		String orderId = newOrder("10");
		list(Robolectric.buildActivity(AllListActivity.class).setup().get(), CallCarAllAdapter16.class, 1);
		list(orders("运行中(1)", "待支付(0)"), UnOrderAdapter16.class, 1);
		Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(app, orderId));
		Jobs.post(Urls.CASHPAYMENT, new RequestParam().cashPayment(app, orderId));
		list(Robolectric.buildActivity(AssessActivity.class).setup().get(), AssessListAdapter16.class, 1);
	}

	// 下单：与 InputSendActivity 相同的请求，车型不限
	private String newOrder(String price) throws Exception {
		// A random suffix from 0 to 999999 gives each order its own pickup address, so a row's
		// text can be matched to it.
		from = "发货地" + new Random().nextInt(1000000);
		// Only from, remark and price vary between orders; the order id is read from the
		// response's detail object.
		return Jobs.post(Urls.CREATEINPUTORDER, new RequestParam().createInputOrder(app, from, "收货地", remark, "张三",
				"13800000000", "", false, "22.54", "114.05", price, "0", "0", "0", "", "7", "1", "0"))
				.getJSONObject("detail").getString("orderId");
	}

	private void paidOrder() throws Exception {
		// The wait on the running count confirms the order is listed before it is marked arrived
		// and paid in cash, which leaves it waiting for assessment.
		String orderId = newOrder("10");
		orders("运行中(1)", "待支付(0)");
		Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(app, orderId));
		Jobs.post(Urls.CASHPAYMENT, new RequestParam().cashPayment(app, orderId));
	}

	/**
	 * Rates 4 with a short text, submits, and waits until the comment screen finishes.
	 */
	private void comment(Activity comment) {
		((RatingBar) comment.findViewById(R.id.ratingBar1)).setRating(4);
		((TextView) comment.findViewById(R.id.edit)).setText("准时");
		comment.findViewById(R.id.comment).performClick();
		Jobs.await(comment::isFinishing);
	}

	/** Opens the orders screen and waits for its tab titles (the counts). */
	private OrderListSeeActivity orders(String running, String waitPay) {
		// The running title is awaited, then the awaiting-payment title is asserted at once, so
		// both counts are expected from the same load.
		OrderListSeeActivity see = Robolectric.buildActivity(OrderListSeeActivity.class).setup().get();
		View root = see.getWindow().getDecorView();
		Jobs.await(() -> Jobs.texts(root).contains(running));
		assertTrue(Jobs.texts(root).contains(waitPay));
		return see;
	}

	/**
	 * Clicks every TextView whose text equals title, not only the first one found.
	 */
	private static void tab(Activity a, String title) {
		for (View v : views(a.getWindow().getDecorView())) {
			if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
	}

	/** The list whose adapter is of the given type, once it holds that many rows. */
	private static ListView list(Activity a, Class<?> type, int rows) {
		// Array so the lambda can store the match; when several lists match, the last one found in
		// the tree wins.
		final ListView[] found = new ListView[1];
		Jobs.await(() -> {
			for (View v : views(a.getWindow().getDecorView())) {
				ListAdapter ad = v instanceof ListView ? ((ListView) v).getAdapter() : null;
				// Headers are unwrapped so that the adapter type and row count exclude the header
				// row.
				ad = ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
				// The count must be exact, so a list that still holds an old page keeps the wait
				// going.
				if (type.isInstance(ad) && ad.getCount() == rows) {
					found[0] = (ListView) v;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		// Touches go to the list's parent, the view that handles the pull gesture.
		View pull = (View) list.getParent();
		// Down at y 10, move to y 300 after 10 ms, up after 20 ms: a 290-pixel drag straight down.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	private static View row(ListView list, int position) {
		// Fails with a ClassCastException unless the list's adapter is a HeaderViewListAdapter;
		// row indices are the wrapped adapter's, so there is no header offset.
		ListAdapter ad = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A null convertView makes the adapter build a new row view, separate from what the list
		// shows.
		return ad.getView(position, null, list);
	}

	/** Each of the two rows, bound on the other's view, shows what it shows on a new one. */
	private static void assertRecycledRowsShowTheirOwn(ListView list) {
		ListAdapter ad = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < 2; i++) {
			// For i = 0, row 0 bound fresh must match row 0 bound on row 1's view, and the reverse
			// for i = 1; 1 - i limits this to exactly two rows.
			assertEquals(Jobs.texts(ad.getView(i, null, list)), Jobs.texts(ad.getView(i, ad.getView(1 - i, null, list), list)));
		}
	}

	/**
	 * Depth-first list of v and all its descendants, parents before children.
	 */
	private static List<View> views(View v) {
		List<View> out = new java.util.ArrayList<View>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
