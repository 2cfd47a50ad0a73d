package com.android.quickrun;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.find.DriverDetailActivity;
import com.android.quickrun.activity.find.FindCarActivity;
import com.android.quickrun.activity.send.InputSendActivity;
import com.android.quickrun.activity.send.SelectCarTypeActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: find a car on the map and in the list (FindCarActivity), and the driver's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindCarJobTest {

	@Before
	public void setUp() throws Exception {
		Jobs.server();
	}

	@Test
	public void markerTapShowsDriverAndDetailSendsGoodsToHim() throws Exception {
		account();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.zhaoche).performClick();
		FindCarActivity find = Jobs.open(Jobs.awaitStarted(main));
		AMap map = ((MapView) find.findViewById(R.id.gaodemap)).getMap();
		// the place's small vans (type 1): drivers 1 and 7, nearest first
		Jobs.await(() -> map.getMarkers().size() == 2);
		map.clickMarker(map.getMarkers().get(0));
		assertEquals(Arrays.asList("王建国", "(营运)"), Jobs.texts(map.getInfoWindow()).subList(0, 2));
		map.getInfoWindow().performClick();
		DriverDetailActivity detail = Jobs.open(Jobs.awaitStarted(find));
		Jobs.await(() -> Jobs.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "粤B12345")));

		detail.findViewById(R.id.tuisong).performClick();
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals(InputSendActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("1", send.getStringExtra("driverid"));
		assertEquals("1", send.getStringExtra("carType"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listTabByCarTypeOpensDriverWithAssessments() throws Exception {
		String phone = account();
		Context c = RuntimeEnvironment.getApplication();
		String order = call(new RequestParam().createInputOrder(c, "A", "B", "", "", "", "6", true, "22.5", "114.0",
				"80", "0", "0", "0", "", "6", "", "0")).getString("orderId");
		call(new RequestParam().queryRobResult(c, order));
		call(new RequestParam().orderArrived(c, order));
		call(new RequestParam().cashPayment(c, order));
		call(new RequestParam().addDriAssess(c, "6", order, "准时", 4));

		FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		find.findViewById(R.id.list).performClick();
		Jobs.await(() -> find.findViewById(R.id.listview2) != null);
		ListView list = ((PullToRefreshListView) find.findViewById(R.id.listview2)).getRefreshableView();
		Jobs.await(() -> list.getAdapter().getCount() == 3);
		pickCarType(find, ((View) find.findViewById(R.id.listview2).getParent()).findViewById(R.id.name), 5);
		Jobs.await(() -> list.getAdapter().getCount() == 2
				&& Jobs.texts(list.getAdapter().getView(1, null, list)).contains("赵明亮"));
		list.getAdapter().getView(1, null, list).performClick();
		DriverDetailActivity detail = Jobs.open(Jobs.awaitStarted(find));
		ListView assess = detail.findViewById(R.id.listview);
		Jobs.await(() -> assess.getAdapter() != null);
		View newest = assess.getAdapter().getView(0, null, assess);
		assertEquals(Arrays.asList(phone, "准时"), Jobs.texts(newest));
		assertEquals(4f, ((RatingBar) newest.findViewById(R.id.ratingBar1)).getRating(), 0f);
		assertEquals(View.GONE, detail.findViewById(R.id.nodata).getVisibility());
	}

	@Test
	public void radiosSwitchListAndMapAndMapFiltersByTypeAndState() throws Exception {
		FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		AMap map = ((MapView) find.findViewById(R.id.gaodemap)).getMap();
		Jobs.await(() -> map.getMarkers().size() == 2);
		find.findViewById(R.id.list).performClick();
		Jobs.await(() -> find.findViewById(R.id.listview2) != null);
		assertFalse(find.findViewById(R.id.gaodemap).isShown());
		find.findViewById(R.id.map).performClick();
		Jobs.await(() -> find.findViewById(R.id.gaodemap).isShown());
		assertFalse(find.findViewById(R.id.listview2).isShown());
		// "所有车型" (count 7) asks for every type
		pickCarType(find, find.findViewById(R.id.name), 6);
		Jobs.await(() -> map.getMarkers().size() == 7);
		find.findViewById(R.id.state).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.huicheng).performClick();
		Jobs.await(() -> map.getMarkers().size() == 2);
		map.clickMarker(map.getMarkers().get(1));
		assertEquals(Arrays.asList("赵明亮", "(回程)"), Jobs.texts(map.getInfoWindow()).subList(0, 2));
	}

	/** Taps the car-type view, picks the row in SelectCarTypeActivity and hands its answer back. */
	private static void pickCarType(FindCarActivity find, View typeView, int row) throws Exception {
		typeView.performClick();
		Intent pick = Jobs.awaitStarted(find);
		SelectCarTypeActivity types = Jobs.open(pick);
		ListView rows = types.findViewById(R.id.listview);
		rows.performItemClick(null, row, row);
		shadowOf(find).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
	}

	/** A fresh account registered on the backend and stored as LoginActivity stores it; returns the phone. */
	static String account() throws Exception {
		String phone = "13" + String.format("%09d", System.nanoTime() % 1000000000L);
		call(new RequestParam().getVerCode(phone, "0"));
		String code = Jobs.server().sentCode(phone);
		String userId = call(new RequestParam().register(phone, "123456", "", code)).getString("userid");
		Utils.saveData(RuntimeEnvironment.getApplication(), "flag", "1", "account");
		Utils.saveData(RuntimeEnvironment.getApplication(), "userId", userId, "account");
		return phone;
	}

	/** Sends the request as the app does, to the command it names; the answer must be "0". */
	static JSONObject call(RequestParam param) throws Exception {
		String[] out = new String[1];
		String url = Urls.SERVER + new JSONObject(param.toString()).getString("cmd") + "?param=";
		new HttpRequestUtil(RuntimeEnvironment.getApplication()).post(url, param.toString(),
				new HttpRequestUtil.OnRequestListener() {
					public void onSuccess(int status, String value) {
						out[0] = value;
					}

					public void onFailure(int status, String value, Throwable error) {
						out[0] = "failed " + status;
					}
				});
		Jobs.await(() -> out[0] != null);
		JSONObject answer = new JSONObject(out[0]);
		assertEquals(out[0], "0", answer.getString("result"));
		return answer.optJSONObject("detail");
	}
}
