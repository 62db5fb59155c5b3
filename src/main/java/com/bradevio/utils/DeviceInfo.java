/*
 * Static lookups of display size and network state through system services.
 */
package com.bradevio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

	/** Width in px in the current orientation. */
	public static int getCurrentScreenWidth(Context context) {
		// Resource metrics follow rotation, so this width changes when the device turns.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Full display width in px, system bars included. */
	public static int getRealScreenWidth(Context context) {
		return getRealMetrics(context).widthPixels;
	}

	/** Full display height in px, system bars included. */
	public static int getRealScreenHeight(Context context) {
		return getRealMetrics(context).heightPixels;
	}

	private static DisplayMetrics getRealMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(metrics);
		return metrics;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null and reports false; a network that is still connecting also
		// reports false.
		return info != null && info.isConnected();
	}
}
