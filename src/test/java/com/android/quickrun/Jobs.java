package com.android.quickrun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kpserver.KpServer;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the backend replacement on this machine, and waiting on the app's main looper. */
public final class Jobs {
	private static KpServer server;

	private Jobs() {
	}

	/**
	 * Starts the backend replacement once, on the port that the quickrun.server setting (set by
	 * the build) names, so Urls points at it.
	 */
	public static synchronized KpServer server() throws IOException {
		if (server == null) {
			try {
				server = KpServer.start(Integer.getInteger("kpserver.port", 18088));
			} catch (BindException alreadyRunning) {
				// Another sandbox of this JVM started it.
			}
		}
		return server;
	}

	/** Runs the main looper until the condition holds, as the app's HTTP answers arrive. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent awaitStarted(Activity from) {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Builds and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts that a screen shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
