// Stand-in for the WeChat open API factory: there is no WeChat app behind it, so the handle it
// makes only records the app id it is registered under (also in `registered`, what WeChat would
// know this app by) and reports success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** The app id that a handle last registered. */
	public static String registered;

	/**
	 * The context is not used by this stub.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Handle(appId);
	}

	private static final class Handle implements IWXAPI {
		private String appId;

		Handle(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			registered = appId;
			return true;
		}
	}
}
