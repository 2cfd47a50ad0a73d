// Stand-in for the JPush push service: there is no push server, so init, debug mode and the
// activity lifecycle calls do nothing, and setAliasAndTags reports success (code 0) to its
// callback later on the main thread. EXTRA_ALERT is the intent extra key under which a push
// notification's alert text reaches an activity.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String EXTRA_ALERT = "jpush.extra.ALERT";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
