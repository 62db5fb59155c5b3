/*
 * Static helpers: a shared guard against repeated clicks, dp-to-pixel conversion and hiding the
 * soft keyboard.
 */
package com.bradevio.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class Utils {
	/** Clicks closer together than this are taken as one. */
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	private Utils() {
	}

	/**
	 * True when the previous accepted click was less than DOUBLE_CLICK_INTERVAL ms ago.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// With the last accepted click at 1000 ms, a click at 1400 is rejected and leaves
		// lastClickTime at 1000, so a click at 1500 is accepted again.
		if (time - lastClickTime < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void closeKeyboard(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
