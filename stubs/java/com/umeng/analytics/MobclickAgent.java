// Stand-in for the Umeng analytics SDK: nothing is reported; every call returns and does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
	}
}
