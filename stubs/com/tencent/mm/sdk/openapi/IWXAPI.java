// Stand-in for the WeChat open API handle (only app registration is used).
package com.tencent.mm.sdk.openapi;

/**
 * Only registerApp is declared here; the SDK's interface has many more methods, such as sendReq.
 */
public interface IWXAPI {

	boolean registerApp(String appId);
}
