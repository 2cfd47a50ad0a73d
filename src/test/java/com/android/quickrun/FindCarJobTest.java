/*
 * Exercises the car-finding screen: markers on the map, the list tab, the car-type and state
 * filters, and the driver detail that pushes goods to a driver. Server data decides which drivers
 * appear, so each wait names the count that a filter must reach, and the looper is idled until the
 * map or list matches it. Car types are chosen through pickCarType, which opens the picker and
 * returns its result to the screen. Only the tests that need a logged-in user or an assessment
 * create an account.
 */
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a car on the map and in the list (FindCarActivity), and the driver's detail. */
@RunWith(RobolectricTestRunner.class)
public class FindCarJobTest {

	@Before
	public void setUp() throws Exception {
		// Only the server is started here; tests that need a logged-in user call Jobs.account
		// themselves.
		Jobs.server();
	}

	@Test
	public void markerTapShowsDriverAndDetailSendsGoodsToHim() throws Exception {
		Jobs.account();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.zhaoche).performClick();
		FindCarActivity find = Jobs.open(Jobs.awaitStarted(main));
		AMap map = ((MapView) find.findViewById(R.id.gaodemap)).getMap();
		// the place's small vans (type 1): drivers 1 and 7, nearest first
		Jobs.await(() -> map.getMarkers().size() == 2);
		// Tapping the first marker fills the info window; its first two texts are the driver's
		// name and his state in brackets.
		map.clickMarker(map.getMarkers().get(0));
		assertEquals(Arrays.asList("王建国", "(营运)"), Jobs.texts(map.getInfoWindow()).subList(0, 2));
		map.getInfoWindow().performClick();
		DriverDetailActivity detail = Jobs.open(Jobs.awaitStarted(find));
		Jobs.await(() -> Jobs.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("王建国", "粤B12345")));

		// Pushing goods from the detail starts InputSendActivity with the driver's id and car type
		// as extras, and the detail screen finishes.
		detail.findViewById(R.id.tuisong).performClick();
		Intent send = shadowOf(detail).getNextStartedActivity();
		assertEquals(InputSendActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("1", send.getStringExtra("driverid"));
		assertEquals("1", send.getStringExtra("carType"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void listTabByCarTypeOpensDriverWithAssessments() throws Exception {
		String phone = Jobs.account();
		Context c = RuntimeEnvironment.getApplication();
		// The order is created and then taken through rob result, arrival and cash payment, each
		// answering "0", before the assessment of driver 6 is accepted for the detail screen to
		// show.
		JSONObject made = Jobs.post(Urls.CREATEINPUTORDER, new RequestParam().createInputOrder(c, "A", "B", "", "", "", "6",
				true, "22.5", "114.0", "80", "0", "0", "0", "", "6", "", "0"));
		assertEquals("0", made.getString("result"));
		String order = made.getJSONObject("detail").getString("orderId");
		assertEquals("0", Jobs.post(Urls.QUERYROBRESULT, new RequestParam().queryRobResult(c, order)).getString("result"));
		assertEquals("0", Jobs.post(Urls.ORDERARRIVED, new RequestParam().orderArrived(c, order)).getString("result"));
		assertEquals("0", Jobs.post(Urls.CASHPAYMENT, new RequestParam().cashPayment(c, order)).getString("result"));
		assertEquals("0", Jobs.post(Urls.ADDDRIASSESS, new RequestParam().addDriAssess(c, "6", order, "准时", 4)).getString("result"));

		FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		find.findViewById(R.id.list).performClick();
		// listview2 can be absent until the list tab has been shown, so the test waits for it.
		Jobs.await(() -> find.findViewById(R.id.listview2) != null);
		// The pull-to-refresh wrapper holds the ListView whose adapter is read.
		ListView list = ((PullToRefreshListView) find.findViewById(R.id.listview2)).getRefreshableView();
		Jobs.await(() -> list.getAdapter().getCount() == 3);
		// the out-of-service 孙立新 on the row that showed 王建国 (营运) keeps none of his texts
		View stopped = list.getAdapter().getView(2, null, list);
		// getView(2) given the row built for position 1 as its convertView must show the same
		// texts as a freshly built row 2, so nothing of the recycled row survives.
		assertEquals(Jobs.texts(stopped), Jobs.texts(list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list)));
		assertTrue(Jobs.texts(stopped).contains("孙立新"));
		// The list tab has its own car-type view, found beside listview2 under their shared
		// parent; row 5 is the type that the later carType extra shows as "6".
		pickCarType(find, ((View) find.findViewById(R.id.listview2).getParent()).findViewById(R.id.name), 5);
		Jobs.await(() -> list.getAdapter().getCount() == 2
				&& Jobs.texts(list.getAdapter().getView(1, null, list)).contains("赵明亮"));
		list.getAdapter().getView(1, null, list).performClick();
		DriverDetailActivity detail = Jobs.open(Jobs.awaitStarted(find));
		ListView assess = detail.findViewById(R.id.listview);
		// The assessment list gets its adapter only once its query answers.
		Jobs.await(() -> assess.getAdapter() != null);
		// Row 0 holds the assessment made above: the account's phone, its comment and its four
		// stars.
		View newest = assess.getAdapter().getView(0, null, assess);
		assertEquals(Arrays.asList(phone, "准时"), Jobs.texts(newest));
		assertEquals(4f, ((RatingBar) newest.findViewById(R.id.ratingBar1)).getRating(), 0f);
		assertEquals(View.GONE, detail.findViewById(R.id.nodata).getVisibility());
		detail.findViewById(R.id.tuisong).performClick();
		assertEquals("6", shadowOf(detail).getNextStartedActivity().getStringExtra("carType"));
	}

	@Test
	public void radiosSwitchListAndMapAndMapFiltersByTypeAndState() throws Exception {
		FindCarActivity find = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		AMap map = ((MapView) find.findViewById(R.id.gaodemap)).getMap();
		// The first load gives two markers, as in the first test.
		Jobs.await(() -> map.getMarkers().size() == 2);
		find.findViewById(R.id.list).performClick();
		Jobs.await(() -> find.findViewById(R.id.listview2) != null);
		// isShown is false while the view or any parent is hidden, so it tells which tab is in
		// front.
		assertFalse(find.findViewById(R.id.gaodemap).isShown());
		find.findViewById(R.id.map).performClick();
		Jobs.await(() -> find.findViewById(R.id.gaodemap).isShown());
		assertFalse(find.findViewById(R.id.listview2).isShown());
		// "所有车型" (count 7) asks for every type
		pickCarType(find, find.findViewById(R.id.name), 6);
		// Seven markers mean that every type is now requested.
		Jobs.await(() -> map.getMarkers().size() == 7);
		// The state view opens a popup; choosing huicheng there narrows the map to two markers.
		find.findViewById(R.id.state).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.huicheng).performClick();
		Jobs.await(() -> map.getMarkers().size() == 2);
		map.clickMarker(map.getMarkers().get(1));
		assertEquals(Arrays.asList("赵明亮", "(回程)"), Jobs.texts(map.getInfoWindow()).subList(0, 2));
	}

	@Test
	public void backOnTheMapFollowsThePlaceWithTheChosenType() throws Exception {
		ActivityController<FindCarActivity> screen = Robolectric.buildActivity(FindCarActivity.class).setup();
		FindCarActivity find = screen.get();
		AMap map = ((MapView) find.findViewById(R.id.gaodemap)).getMap();
		Jobs.await(() -> map.getMarkers().size() == 2);
		pickCarType(find, find.findViewById(R.id.name), 6);
		Jobs.await(() -> map.getMarkers().size() == 7);
		// the user leaves the screen and comes back at Luohu, where driver 4 stands
		System.setProperty("quickrun.lat", "22.532780");
		System.setProperty("quickrun.lng", "114.117790");
		try {
			// Going through pause, stop, restart and resume brings the screen back as it comes
			// back after the user leaves.
			screen.pause().stop().restart().resume();
			Jobs.await(() -> map.getCameraTarget().longitude == 114.11779 && map.getMarkers().size() == 7
					&& map.getMarkers().get(0).getPosition().longitude == 114.11779);
		} finally {
			// The properties are cleared in finally, so a failing wait cannot leave this position
			// for later tests in the same JVM.
			System.clearProperty("quickrun.lat");
			System.clearProperty("quickrun.lng");
		}
	}

	@Test
	public void leavingTheMapBeforeItsCarsComeKeepsTheAppRunning() throws Exception {
		ActivityController<FindCarActivity> screen = Robolectric.buildActivity(FindCarActivity.class).setup();
		// Waiting for "la" in the account store makes sure the screen has its position before it
		// is torn down.
		Jobs.await(() -> Utils.obtainData(RuntimeEnvironment.getApplication(), "la", null, "account") != null);
		screen.pause().stop().destroy();
		// the server answers one request at a time, so the map's query is answered before this one
		assertEquals("0", Jobs.post(Urls.QUERYCARLIST, new RequestParam().queryCarList("114.057868", "22.543099", "1", ""))
				.getString("result"));
	}

	/** Taps the car-type view, picks the row in SelectCarTypeActivity and hands its answer back. */
	private static void pickCarType(FindCarActivity find, View typeView, int row) throws Exception {
		typeView.performClick();
		Intent pick = Jobs.awaitStarted(find);
		SelectCarTypeActivity types = Jobs.open(pick);
		ListView rows = types.findViewById(R.id.listview);
		// The row is passed as both the position and the id.
		rows.performItemClick(null, row, row);
		// The picker's result code and intent go back to the screen as an activity result.
		shadowOf(find).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
	}
}
