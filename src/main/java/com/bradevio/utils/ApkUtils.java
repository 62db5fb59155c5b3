/*
 * Builds the view intent that hands an APK file to the system installer, and starts it.
 */
package com.bradevio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkUtils {

	/** Opens the package installer for the APK at path. */
	public static void installApk(Context context, String path) {
		context.startActivity(getApkInstallIntent(path));
	}

	public static Intent getApkInstallIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type sends the intent to the package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Started from the application context and from a notification.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
