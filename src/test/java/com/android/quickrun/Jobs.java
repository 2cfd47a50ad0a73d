/*
 * Collects the helpers that every job test shares: starting the local KpServer once, idling the
 * main looper until a condition holds, opening started activities, reading and clicking views, and
 * making requests and accounts through the app's own HttpRequestUtil. await underlies the rest:
 * awaitStarted, pick, firstRow and post all loop through it, so each fails with an AssertionError
 * after twenty seconds. Phone numbers come from one shared counter, so registrations within a run
 * do not repeat.
 */
package com.android.quickrun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.common.RequestParam;
import com.android.quickrun.consts.Urls;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kpserver.KpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend replacement on this machine, waiting on the app's main looper, requests and
 * accounts made as the app makes them, and the screens' views.
 */
public final class Jobs {
	/**
	 * Shared by every test class in the JVM; it stays null until server() starts it, and stays
	 * null if that start hit a port already bound.
	 */
	private static KpServer server;
	/**
	 * Seeded from the clock at a value below 100000000, so separate runs start at different
	 * numbers; phone() increments it.
	 */
	private static long next = System.nanoTime() % 100000000L;

	private Jobs() {
	}

	/**
	 * Starts the backend replacement once, on the port that the quickrun.server setting (set by
	 * the build) names, so Urls points at it.
	 */
	public static synchronized KpServer server() throws IOException {
		if (server == null) {
			try {
				// The port comes from the kpserver.port system property, or 18088 when that
				// property is unset.
				server = KpServer.start(Integer.getInteger("kpserver.port", 18088));
			} catch (BindException alreadyRunning) {
				// Another sandbox of this JVM started it.
			}
		}
		return server;
	}

	/** Runs the main looper until the condition holds, as the app's HTTP answers arrive. */
	public static void await(BooleanSupplier condition) {
		// The deadline is twenty seconds and is checked before each pass; a condition that is
		// already true returns without idling.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep leaves time for work on other threads, such as the server's,
				// between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop keeps going until the condition
				// holds or the deadline passes.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent awaitStarted(Activity from) {
		final Intent[] next = new Intent[1];
		// The lambda keeps what it read, since getNextStartedActivity removes the intent it
		// returns.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The class is loaded from the intent's component, so the intent must name one explicitly;
		// the cast is unchecked, so a wrong T fails only where the result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts that a screen shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Only the view's own visibility is checked, not its parents'; Buttons and EditTexts count
		// as TextViews here.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are walked depth first, so a parent's own text comes before the texts of
			// its children.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Clicks the view and builds the screen that the click has started. */
	public static <T extends Activity> T open(Activity from, int view) throws ClassNotFoundException {
		from.findViewById(view).performClick();
		// The next started intent is read right after the click, so this suits screens started at
		// once; screens started later need awaitStarted.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Clicks the first view that shows the text. */
	public static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any text that contains the search string, ignoring case, and
		// get(0) throws when nothing matched.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Types the text into the screen's field. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text that the screen's view shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view, lets the started picker choose the row, and hands its result back. */
	public static void pick(Activity from, int view, int row) throws Exception {
		from.findViewById(view).performClick();
		Intent intent = awaitStarted(from);
		Activity picker = open(intent);
		// A picker shows either a listview or a gridview; the id is chosen by which of the two
		// exists.
		AdapterView<?> list = picker.findViewById(picker.findViewById(R.id.listview) != null ? R.id.listview : R.id.gridview);
		// Rows can arrive from a request, so the wait covers both the count and a loaded item at
		// the row.
		await(() -> list.getCount() > row && list.getItemAtPosition(row) != null);
		list.performItemClick(null, row, row);
		shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The first row that the screen's list shows, once the list has come. */
	public static View firstRow(Activity screen) {
		ListView list = screen.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list.getAdapter().getView(0, null, list);
	}

	/** Sends one request the way the app does and returns the answer; a failure answers result "failed STATUS". */
	public static JSONObject post(String url, RequestParam param) throws JSONException {
		final String[] answer = new String[1];
		// The request body is param.toString(), passed to the same HttpRequestUtil the app uses.
		new HttpRequestUtil(RuntimeEnvironment.getApplication()).post(url, param.toString(),
				new HttpRequestUtil.OnRequestListener() {
					public void onSuccess(int status, String value) {
						answer[0] = value;
					}

					public void onFailure(int status, String value, Throwable error) {
						// A failure becomes a JSON answer whose result is "failed" plus the
						// status, so status 500 gives "failed 500" and callers can compare result
						// as they do for any answer.
						answer[0] = "{\"result\":\"failed " + status + "\"}";
					}
				});
		await(() -> answer[0] != null);
		return new JSONObject(answer[0]);
	}

	/** A fresh 11-digit phone number, 13xxxxxxxxx, that no other test uses. */
	public static synchronized String phone() {
		// For example, next at 41 becomes 42 and yields "13000000042"; the modulo keeps the part
		// after "13" at nine digits.
		return "13" + String.format("%09d", ++next % 1000000000L);
	}

	/** Registers the phone through the server's own commands (not logged in); returns its userid. */
	public static String register(String phone, String password) throws Exception {
		post(Urls.GETVERCODE, new RequestParam().getVerCode(phone, "0"));
		// The verification code is read from the server's record of sent codes and passed to
		// registration; the userid is taken from the answer's detail.
		return post(Urls.CUSTOMERREGISTER, new RequestParam().register(phone, password, "", server().sentCode(phone)))
				.getJSONObject("detail").getString("userid");
	}

	/** A fresh phone registered with password 123456, stored as LoginActivity stores it (userId, flag "1"); returns the phone. */
	public static String account() throws Exception {
		String phone = phone();
		// Only userId and flag "1" are written to the "account" store; the username and password
		// are not.
		Utils.saveData(RuntimeEnvironment.getApplication(), "userId", register(phone, "123456"), "account");
		Utils.saveData(RuntimeEnvironment.getApplication(), "flag", "1", "account");
		return phone;
	}
}
