// Stand-in for the Tencent XG push SDK: registration is only recorded.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static int registerCount;
	/** Account of the last registration (null when registered without a user). */
	public static String registeredAccount;

	public static void registerPush(Context context, String account) {
		// Only records the call; the XG SDK's registerPush registers the device with the push
		// service.
		registerCount++;
		registeredAccount = account;
	}
}
