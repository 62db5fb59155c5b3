// Stand-in for the WeChat open SDK: the handle it makes only records the app registration.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** App id of the last registerApp call. */
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// registerApp only notes the id and returns true; WeChat's SDK registers the id with the
		// WeChat app.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
		};
	}
}
