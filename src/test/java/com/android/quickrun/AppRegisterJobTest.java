/*
 * Checks that broadcasting the refresh action reaches the app's receiver, which then registers the
 * app id through WXAPIFactory. The test reads the result from WXAPIFactory's static registered
 * field.
 */
package com.android.quickrun;

import android.content.Intent;
import android.os.Looper;

import com.android.quickrun.common.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's refresh broadcast reaches the manifest's AppRegister, which registers the app. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterJobTest {
	@Test
	public void weChatRefreshBroadcastRegistersTheApp() {
		// The field is static and outlives earlier tests, so it is cleared first; a value left
		// over from another test would otherwise pass the assertion.
		WXAPIFactory.registered = null;
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Broadcasts are delivered through the main looper, so the looper is idled before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.registered);
	}
}
