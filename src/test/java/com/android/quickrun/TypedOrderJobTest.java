/*
 * Exercises the typed order screen InputSendActivity and orders sent straight to a familiar
 * driver. setUp prepares the server and account and posts two stored addresses before each test.
 * Fields are filled by picking list positions with Jobs.pick and typing a price; call_care then
 * sends the order to the waiting screen, while call_knowcare or a familiar driver's row sends it
 * to that driver and opens the order list. Results are checked on the started intent's extras and
 * on the server's own order list, read back through orders and lastOrder. Familiar drivers come
 * either from the search screen or from an ADDFAMILIARCAR post.
 */
package com.android.quickrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.activity.find.CallCareActivity2;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.activity.send.CallCareWaitActivity;
import com.android.quickrun.activity.send.InputSendActivity;
import com.android.quickrun.activity.send.SendGoodsActivity;
import com.android.quickrun.activity.set.MyCarknowActivity;
import com.android.quickrun.activity.set.SearchCarActivity;
import com.android.quickrun.activity.set.SettingActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The typed order, and orders to familiar drivers. */
@RunWith(RobolectricTestRunner.class)
public class TypedOrderJobTest {
	/**
	 * Application context used to build request parameters outside any screen.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Jobs.server();
		Jobs.account();
		// Two different addresses let the from and to pickers in fill choose distinct entries. The
		// extras checked later show which one each picker sent.
		Jobs.post(Urls.ADDADDRESSLIST, new RequestParam().addAddressList(app, "1", "广东省深圳市福田区-会展中心", "甲", "13800000001"));
		Jobs.post(Urls.ADDADDRESSLIST, new RequestParam().addAddressList(app, "2", "广东省深圳市南山区-科技园", "乙", "13800000002"));
	}

	@Test
	public void typedOrderFromSendScreenGoesToWaitScreen() throws Exception {
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		// voicechange leaves the voice screen for the typed one, which starts as a new activity.
		send.findViewById(R.id.voicechange).performClick();
		InputSendActivity input = Jobs.open(Jobs.awaitStarted(send));
		fill(input, "300");
		Jobs.pick(input, R.id.cartype, 3);
		input.findViewById(R.id.call_care).performClick();
		Intent wait = Jobs.awaitStarted(input);
		assertEquals(CallCareWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("订单已发送成功", ShadowToast.getTextOfLatestToast());
		// The intent carries the id the server gave the newest order, so the waiting screen works
		// on the stored order.
		assertEquals(lastOrder().getString("orderId"), wait.getStringExtra("orderid"));
		// Picker positions are sent one higher: car type position 3 becomes 4 and goods type
		// position 2 becomes 3. The price goes as typed.
		assertEquals(Arrays.asList("广东省深圳市福田区-会展中心", "广东省深圳市南山区-科技园", "乙", "13800000002", "300", "4", "3"),
				Arrays.asList(wait.getStringExtra("fromAddresset"), wait.getStringExtra("toaddress"),
						wait.getStringExtra("topeople"), wait.getStringExtra("tophone"), wait.getStringExtra("price"),
						wait.getStringExtra("carType"), wait.getStringExtra("goodType")));
		// the device's notification sound that the waiting screen plays when nobody answers
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.android.quickrun/" + R.raw.test),
				new ShadowMediaPlayer.MediaInfo());
		CallCareWaitActivity waiting = Jobs.open(wait);
		// Letting 31 seconds pass runs out the waiting screen's no-answer time, so the raise
		// choices become usable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// The order is deleted before the raise, so the server refuses it. The screen must then
		// show 失败 and close its progress dialog.
		Jobs.post(Urls.DELETEORDER, new RequestParam().deleteOrder(wait.getStringExtra("orderid"), "")); // cancelled meanwhile
		waiting.findViewById(R.id.rb30).performClick();
		waiting.findViewById(R.id.call_care).performClick();
		Jobs.await(() -> ShadowToast.showedToast("失败"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void typedOrderRefusedBeforeAnyRequest() throws Exception {
		InputSendActivity input = Robolectric.buildActivity(InputSendActivity.class).setup().get();
		input.findViewById(R.id.call_care).performClick();
		// With nothing picked, the send address check gives the first refusal.
		assertEquals("请选择发货地址", ShadowToast.getTextOfLatestToast());
		fill(input, "10000");
		Jobs.pick(input, R.id.cartype, 3);
		input.findViewById(R.id.call_care).performClick();
		input.findViewById(R.id.call_knowcare).performClick();
		// 10000 is already refused on both buttons, so an accepted price must stay below it.
		assertEquals("价格不能大于1W", ShadowToast.getTextOfLatestToast());
		// No screen started and the server holds no orders, so every refusal happened before any
		// request.
		assertNull(shadowOf(input).getNextStartedActivity());
		assertEquals(0, orders().length());
	}

	@Test
	public void searchedCarAddedAsFamiliarShowsAndTakesOrder() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// hzcll opens the familiar car list, and addnewaddress there leads on to the search
		// screen.
		setting.findViewById(R.id.hzcll).performClick();
		MyCarknowActivity known = Jobs.open(Jobs.awaitStarted(setting));
		known.findViewById(R.id.addnewaddress).performClick();
		SearchCarActivity search = Jobs.open(Jobs.awaitStarted(known));
		((EditText) search.findViewById(R.id.searchet)).setText("B45678");
		search.findViewById(R.id.searchbtn).performClick();
		// Adding the first search result returns to a fresh familiar list, opened from the awaited
		// intent.
		Jobs.firstRow(search).findViewById(R.id.adress_recsssss).performClick();
		known = Jobs.open(Jobs.awaitStarted(search));
		assertEquals("添加熟车成功", ShadowToast.getTextOfLatestToast());
		View car = Jobs.firstRow(known);
		// The row's first two texts are the driver's name and plate; the plate shows with the 粤
		// prefix although only B45678 was searched.
		assertEquals(Arrays.asList("刘海波", "粤B45678"), Jobs.texts(car).subList(0, 2));
		car.findViewById(R.id.ll).performClick();
		InputSendActivity input = Jobs.open(Jobs.awaitStarted(known));
		assertEquals("轻型货车(车长<=6米,载重<=5吨)", ((TextView) input.findViewById(R.id.cartype)).getText().toString());
		// Opened from a familiar driver, the typed screen hides call_knowcare and presets the car
		// type from that driver's car, so fill does not pick one.
		assertEquals(View.GONE, input.findViewById(R.id.call_knowcare).getVisibility());
		fill(input, "300");
		input.findViewById(R.id.call_care).performClick();
		// A direct order skips the waiting screen and opens the order list. The stored order
		// carries driver 4, the car just added.
		assertEquals(OrderListSeeActivity.class.getName(), Jobs.awaitStarted(input).getComponent().getClassName());
		assertEquals(Arrays.asList("4", "300", "广东省深圳市福田区-会展中心"), Arrays.asList(lastOrder().getString("driverId"),
				lastOrder().getString("price"), lastOrder().getString("startAddress")));
	}

	@Test
	public void typedAndVoiceOrdersPushedToFamiliarCar() throws Exception {
		// Driver 2 is made familiar first, so the typed and the voice path both find it as their
		// first row.
		Jobs.post(Urls.ADDFAMILIARCAR, new RequestParam().addFamiliarCar(app, "2"));
		InputSendActivity input = Robolectric.buildActivity(InputSendActivity.class).setup().get();
		fill(input, "400");
		Jobs.pick(input, R.id.cartype, 1);
		input.findViewById(R.id.call_knowcare).performClick();
		MyCarknowActivity known = Jobs.open(Jobs.awaitStarted(input));
		View car = Jobs.firstRow(known);
		// 营运 marks this driver as in service.
		assertTrue(Jobs.texts(car).contains("营运"));
		car.findViewById(R.id.ll).performClick();
		assertEquals(OrderListSeeActivity.class.getName(), Jobs.awaitStarted(known).getComponent().getClassName());
		// sendType 1 marks the typed order; the voice order below is stored with 2.
		assertEquals(Arrays.asList("2", "400", "1"), Arrays.asList(lastOrder().getString("driverId"),
				lastOrder().getString("price"), lastOrder().getString("sendType")));

		// The voice screen sends the recording found at this path, so a file is written there
		// before the call.
		File voice = new File(Environment.getExternalStorageDirectory(), "audiorecordtest.amr");
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		SendGoodsActivity send = Robolectric.buildActivity(SendGoodsActivity.class).setup().get();
		// The voice screen needs a car type before call_knowcare.
		Jobs.pick(send, R.id.selectcar, 1);
		((EditText) send.findViewById(R.id.pricecount)).setText("500");
		send.findViewById(R.id.call_knowcare).performClick();
		CallCareActivity2 cars = Jobs.open(Jobs.awaitStarted(send));
		Jobs.firstRow(cars).findViewById(R.id.ll).performClick();
		assertEquals(OrderListSeeActivity.class.getName(), Jobs.awaitStarted(cars).getComponent().getClassName());
		assertEquals(Arrays.asList("2", "500", "2"), Arrays.asList(lastOrder().getString("driverId"),
				lastOrder().getString("price"), lastOrder().getString("sendType")));
	}

	@Test
	public void searchRefusesEmptyPlateAndCarAlreadyFamiliar() throws Exception {
		// Car 4 is the one that plate B45678 finds, so adding it again from search must be
		// refused.
		Jobs.post(Urls.ADDFAMILIARCAR, new RequestParam().addFamiliarCar(app, "4"));
		SearchCarActivity search = Robolectric.buildActivity(SearchCarActivity.class).setup().get();
		search.findViewById(R.id.searchbtn).performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.searchet)).setText("B45678");
		search.findViewById(R.id.searchbtn).performClick();
		Jobs.firstRow(search).findViewById(R.id.adress_recsssss).performClick();
		// The refusal comes from the server, hence the wait, and no screen is started.
		Jobs.await(() -> "该司机已是熟车".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(search).getNextStartedActivity());
		// the out-of-service 孙立新 on the row that showed 王建国 (营运) keeps none of his texts
		((EditText) search.findViewById(R.id.searchet)).setText("B");
		search.findViewById(R.id.searchbtn).performClick();
		ListView cars = search.findViewById(R.id.listview);
		// Searching for just B lists seven cars; the last, at position 6, is the out-of-service
		// one.
		Jobs.await(() -> cars.getAdapter().getCount() == 7);
		View stopped = cars.getAdapter().getView(6, null, cars);
		assertTrue(Jobs.texts(stopped).contains("孙立新"));
		// The same row is built once fresh and once reusing the view made for position 0, an
		// in-service car. Both must give the same texts, so a recycled row keeps nothing from its
		// former car.
		assertEquals(Jobs.texts(stopped), Jobs.texts(cars.getAdapter().getView(6, cars.getAdapter().getView(0, null, cars), cars)));
	}

	/** Picks the stored send and receive addresses and a goods type, and types the price. */
	private static void fill(Activity input, String price) throws Exception {
		// Position 1 on both address pickers and position 2 on goods type, which is sent as 3.
		Jobs.pick(input, R.id.fromaddress, 1);
		Jobs.pick(input, R.id.toaddress, 1);
		Jobs.pick(input, R.id.goodtype, 2);
		((EditText) input.findViewById(R.id.pricecount)).setText(price);
	}

	private JSONArray orders() throws Exception {
		// Reads the server's order list. lastOrder takes index 0, so it relies on the newest order
		// coming first.
		return Jobs.post(Urls.QUERYORDERLIST, new RequestParam().queryOrderList(app, "12", 1)).getJSONObject("detail")
				.getJSONArray("orderList");
	}

	private JSONObject lastOrder() throws Exception {
		return orders().getJSONObject(0);
	}
}
