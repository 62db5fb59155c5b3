/*
 * Static helpers for screens: reading application meta-data from the manifest, switching a window
 * to immersive full screen, sizing a ListView so that it shows all its rows, and a two-button
 * confirm dialog.
 */
package com.bradevio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Tools {

	/**
	 * Value of an application-level meta-data entry of the manifest, or null when absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				// A numeric value is stored as a number by aapt, so it is read as an Object.
				return info.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the package lookup fails, when the application has no meta-data at all, or
		// when the key is missing.
		return null;
	}

	/**
	 * Immersive full screen: hides the status and navigation bars (same flags as
	 * BaseActivity.onWindowFocusChanged).
	 */
	public static void hideNavigationAndStatus(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * Sets the ListView height to the sum of its rows and dividers, so that it shows every row
	 * inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED, so each row reports the height it wants
			// rather than one limited by the list.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With 3 rows of 40 px and a 2 px divider the height is 120 + 2 * 2 = 124; Math.max keeps
		// an empty list at 0 rather than subtracting one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Confirm dialog: "确定" runs the listener, "取消" only closes it.
	 */
	public static void showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		// The negative button has no listener, so it only dismisses; the dialog is shown at once
		// and no reference to it is kept.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null)
				.show();
	}
}
