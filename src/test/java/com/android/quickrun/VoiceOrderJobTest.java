/*
 * Runs the voice order on SendGoodsActivity end to end: a car type and price are set, the talk
 * button is held while a recording file is written, and call_care sends the order to
 * CallCareWaitActivity. From there the tests choose a familiar driver, let the no-answer time pass
 * and raise the price, or see a raise refused after the order is deleted. Each step is checked
 * against the server's list of waiting orders. logIn builds MainActivity and registers the waiting
 * screen's sound before each test. cancel deletes the orders a test leaves open, so the drivers
 * they hold are free for the other tests.
 */
package com.android.quickrun;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.send.CallCareWaitActivity;
import com.android.quickrun.activity.send.SendGoodsActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice order from the send screen, waiting for a driver, choosing a familiar driver. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOrderJobTest {
	/**
	 * Built in logIn and reused as the context for request parameters.
	 */
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		Jobs.server();
		// the device's notification sound that the waiting screen plays when nobody answers
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.android.quickrun/" + R.raw.test),
				new ShadowMediaPlayer.MediaInfo());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Jobs.account();
	}

	@Test
	public void voiceOrderIsTakenByADriverAndSentToAChosenOne() throws Exception {
		Jobs.post(Urls.ADDFAMILIARCAR, new RequestParam().addFamiliarCar(main, "7")); // out of service: never takes it
		SendGoodsActivity send = Jobs.open(main, R.id.fahuo);
		Jobs.pick(send, R.id.selectcar, 6); // 所有车型: the nearest free driver takes it
		send.findViewById(R.id.city).performClick();
		// The city screen is started for a result, so its intent is kept to hand that result back
		// below.
		Intent cityIntent = shadowOf(send).getNextStartedActivity();
		Activity city = Jobs.open(cityIntent);
		ListView cities = city.findViewById(R.id.city_listview);
		View first = cities.getAdapter().getView(0, null, cities);
		first.performClick();
		Jobs.clickText(city, "确定");
		// The two screens were built apart, so the city screen's result code and intent are
		// delivered to send with receiveResult.
		shadowOf(send).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// The chosen city's first text becomes the label of the city button.
		assertEquals(Jobs.texts(first).get(0), ((TextView) send.findViewById(R.id.city)).getText().toString());
		AutoCompleteTextView keyWord = send.findViewById(R.id.keyWord);
		keyWord.setText("火车站");
		// Calling the item listener directly picks the first suggestion without showing the
		// dropdown. The map's markers are then awaited by title.
		keyWord.getOnItemClickListener().onItemClick(null, null, 0, 0);
		MapView map = send.findViewById(R.id.gaodemap);
		Jobs.await(() -> titles(map).contains("南京火车站"));
		record(send, "200");
		// A finished recording makes the call row visible.
		assertEquals(View.VISIBLE, send.findViewById(R.id.call).getVisibility());
		send.findViewById(R.id.call_care).performClick();

		Intent wait = Jobs.awaitStarted(send);
		CallCareWaitActivity waiting = Jobs.open(wait);
		Activity choose = Jobs.open(waiting, R.id.call_knowcare);
		// The order goes to the chosen driver, stored as driver 7, the out-of-service car added at
		// the start.
		assertEquals("孙立新", chooseFirstDriver(choose));
		assertEquals("7", waitingOrder(null).getString("driverId"));
		// After 25 seconds of looper time the waiting screen opens the order list, where the order
		// shows as running once a driver has taken it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		Activity orders = Jobs.open(Jobs.awaitStarted(waiting));
		Jobs.await(() -> Jobs.texts(orders.getWindow().getDecorView()).contains("运行中(1)"));
		cancel(wait); // frees the driver for the other tests
	}

	@Test
	public void recordingRefusedWithoutCarTypeOrAtPrice10000() throws Exception {
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		record(send, "200");
		// Without a car type the recording is refused before anything is sent.
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
		Jobs.pick(send, R.id.selectcar, 0);
		record(send, "10000");
		assertEquals("价格不能大于1W", ShadowToast.getTextOfLatestToast());
		// At 10000 the recording is refused and the call row stays hidden.
		assertEquals(View.GONE, send.findViewById(R.id.call).getVisibility());
	}

	@Test
	public void raiseAddsToThePriceTheServerKeeps() throws Exception {
		Intent first = sendOrder(4, "100"); // takes the only driver of type 5, or waits before this one
		Intent wait = sendOrder(4, "100");
		// Built through a controller, so the screen can be paused, stopped and destroyed later.
		ActivityController<CallCareWaitActivity> screen = Robolectric.buildActivity(CallCareWaitActivity.class, wait).setup();
		CallCareWaitActivity waiting = screen.get();
		// 31 seconds run past the no-answer time, which shows the timeout panel with the raise
		// choices.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.timeout).getVisibility());
		waiting.findViewById(R.id.rb30).performClick();
		waiting.findViewById(R.id.call_care).performClick();
		Jobs.await(() -> waiting.findViewById(R.id.timeout).getVisibility() == View.GONE);
		// rb30 adds 30 to the price the server keeps: 100 becomes 130.
		assertEquals("130", waitingOrder(wait.getStringExtra("orderid")).getString("price"));
		waiting.onBackPressed(); // leaves while the raise's countdown runs
		screen.pause().stop().destroy();
		// Another 31 seconds after destroy must not bring the panel back, so the raise's countdown
		// ends with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(View.GONE, waiting.findViewById(R.id.timeout).getVisibility());
		cancel(first, wait);
	}

	@Test
	public void raiseAsksForAPriceAndShowsARefusal() throws Exception {
		Intent wait = sendOrder(4, "100");
		CallCareWaitActivity waiting = Jobs.open(wait);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// With no raise chosen, call_care only asks for a price.
		waiting.findViewById(R.id.call_care).performClick();
		assertTrue(ShadowToast.showedToast("请选择价格"));
		cancel(wait); // cancelled from the order list meanwhile
		waiting.findViewById(R.id.rb30).performClick();
		waiting.findViewById(R.id.call_care).performClick();
		Jobs.await(() -> ShadowToast.showedToast("失败"));
		// After the refusal the progress dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void voiceMarkerTappedAgainWhilePlaying() throws Exception {
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		Jobs.pick(send, R.id.selectcar, 0);
		record(send, "200");
		// The recording is registered as 5000 ms long with no preparation delay, so it is still
		// playing when the second tap comes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(), "audiorecordtest.amr")
				.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaPlayer[] voice = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> { // refuses calls in the wrong state, as a device's does
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			voice[0] = player;
		});
		AMap map = ((MapView) send.findViewById(R.id.gaodemap)).getMap();
		map.clickMarker(map.getMarkers().get(0));
		map.clickMarker(map.getMarkers().get(0));
		// Two taps on the voice marker must leave the player playing. Under EMULATE, a call made
		// in the wrong player state would be refused instead.
		assertTrue(voice[0].isPlaying());
	}

	/** Enters the price and holds the talk button for two seconds, while the microphone writes the file. */
	private void record(SendGoodsActivity send, String price) throws Exception {
		((EditText) send.findViewById(R.id.pricecount)).setText(price);
		View talk = send.findViewById(R.id.voicebtn);
		// The touch down starts the recording; the touch up after the wait ends it.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(1000); // the screen times the hold by the wall clock, which Robolectric leaves running
		// The file is written before the touch up, so it is in place when the screen finishes the
		// recording.
		Files.write(new File(Environment.getExternalStorageDirectory(), "audiorecordtest.amr").toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A voice order of the car type at that list position, sent with 叫车; returns the waiting screen's intent. */
	private Intent sendOrder(int carType, String price) throws Exception {
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		Jobs.pick(send, R.id.selectcar, carType);
		record(send, price);
		send.findViewById(R.id.call_care).performClick();
		// The intent that call_care starts is the one the waiting screen is later built from.
		return Jobs.awaitStarted(send);
	}

	/** Taps the first familiar driver listed; returns his name once the order is sent. */
	private static String chooseFirstDriver(Activity choose) {
		View row = Jobs.firstRow(choose);
		row.findViewById(R.id.ll).performClick();
		assertEquals(OrderListSeeActivity.class.getName(), Jobs.awaitStarted(choose).getComponent().getClassName());
		assertEquals("订单已发送成功", ShadowToast.getTextOfLatestToast());
		// The name is read from the row that was clicked, so it is the driver the order went to.
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	/** The user's waiting order with that id (or the newest one), as the server keeps it. */
	private JSONObject waitingOrder(String orderId) throws Exception {
		// Queries the list with "1" and page 1. A null id returns the first entry.
		JSONArray list = Jobs.post(Urls.QUERYORDERLIST, new RequestParam().queryOrderList(main, "1", 1))
				.getJSONObject("detail").getJSONArray("orderList");
		for (int i = 0; i < list.length(); i++) {
			if (orderId == null || orderId.equals(list.getJSONObject(i).getString("orderId"))) {
				return list.getJSONObject(i);
			}
		}
		// Fails the test with the id in the message when no order matches.
		throw new AssertionError("no waiting order " + orderId);
	}

	private void cancel(Intent... waits) throws Exception {
		for (Intent wait : waits) {
			// Each order is deleted by the orderid extra its waiting intent carries, which frees
			// the driver it held.
			Jobs.post(Urls.DELETEORDER, new RequestParam().deleteOrder(wait.getStringExtra("orderid"), ""));
		}
	}

	private static List<String> titles(MapView map) {
		List<String> out = new ArrayList<String>();
		// Collects the marker titles, so the wait can look for the searched station.
		for (Marker m : map.getMap().getMarkers()) {
			out.add(m.getTitle());
		}
		return out;
	}
}
