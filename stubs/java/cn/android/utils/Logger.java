// Replacement for the cn.android.utils helper library: tagged logger over android.util.Log with a global switch.
package cn.android.utils;

import android.util.Log;

public class Logger {

	private static boolean sLoggable;
	private final String mTag;

	public Logger(String tag) {
		mTag = tag;
	}

	public static void setLoggable(boolean loggable) {
		sLoggable = loggable;
	}

	public void errorLog(String message) {
		if (sLoggable) {
			Log.e(mTag, String.valueOf(message));
		}
	}
}
