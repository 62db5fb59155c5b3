/*
 * Shows short toasts from one shared instance that holds the application context; toastNetError
 * shows the text VolleyHttpClient.parserNetError makes of a failed request.
 */
package com.bradevio.utils;

import android.content.Context;
import android.widget.Toast;

import cn.ykt.networktool.VolleyError;

import com.bradevio.net.VolleyHttpClient;

/**
 * Short toasts shown through the application context.
 */
public class ToastUtil {
	private static ToastUtil instance;
	private Context mContext;

	private ToastUtil(Context context) {
		// Keeping the application context rather than the caller's lets the shared instance
		// outlive the screen that first asked for it.
		mContext = context.getApplicationContext();
	}

	public static synchronized ToastUtil getInstance(Context context) {
		// A new application (e.g. a restarted process under test) gets a new instance.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new ToastUtil(context);
		}
		return instance;
	}

	public void makeText(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void makeText(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/** The same texts as the requests' own error callbacks. */
	public void toastNetError(VolleyError volleyError) {
		makeText(VolleyHttpClient.parserNetError(volleyError));
	}
}
