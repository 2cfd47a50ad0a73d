// Stand-in for the SMS verification service: no text message is sent. getVerificationCode makes a
// random 4-digit code for the phone (the length FindPsdActivity checks) and reports
// EVENT_GET_VERIFICATION_CODE complete; submitVerificationCode reports
// EVENT_SUBMIT_VERIFICATION_CODE complete only when the code equals the last one made for that
// phone, else RESULT_ERROR with a Throwable. The registered handlers hear each outcome later on
// the main thread. The event and result numbers are the ones FindPsdActivity compares against.
// Test hook: lastCode(country, phone).
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format(Locale.US, "%04d", random.nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(country + " " + phone, code);
		}
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (SMSSDK.class) {
			sent = codes.get(country + " " + phone);
		}
		if (sent != null && sent.equals(code)) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException(
					"verification code does not match"));
		}
	}

	/** Test hook: the last code made for the phone, or null. */
	public static synchronized String lastCode(String country, String phone) {
		return codes.get(country + " " + phone);
	}

	private static void report(final int event, final int result, final Object data) {
		final List<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
