/*
 * Posts and updates download-progress notifications in the status bar and turns a finished one
 * into a tap-to-install notification. Each caller id is first shifted by BASE_NOTIFY_ID.
 * Notification objects are cached per shifted id as soft references, so repeat calls reuse one
 * object until memory pressure clears it. On a cache miss, obtianDownloadNotification builds a
 * fresh notification and posts it. A lazily created shared instance, bound to the application
 * context, is the usual entry point.
 */
package com.bradevio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import com.bradevio.YktApplication;
import com.bradevio.utils.ApkUtils;

import java.io.File;
import java.lang.ref.SoftReference;

public class NotificationController {
	private Context mContext;
	/**
	 * Offset added to every caller id so these notifications get ids in their own range, e.g.
	 * caller id 5 becomes 3398905.
	 */
	public static final int BASE_NOTIFY_ID = 3398900;
	private NotificationManager mNotificationManager;
	private static NotificationController mNotificationController;
	/**
	 * Keys are shifted notification ids; soft references let the garbage collector drop a cached
	 * notification, and a cleared entry is rebuilt on the next lookup.
	 */
	private SparseArray<SoftReference<Notification>> mNotificationCache = null;

	public NotificationController(Context context) {
		mContext = context;
		mNotificationCache = new SparseArray<SoftReference<Notification>>();
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Created on first call with the application context from YktApplication, then reused for
	 * every later call.
	 */
	public static NotificationController getInstance() {
		if (mNotificationController == null) {
			mNotificationController = new NotificationController(
					YktApplication.get());
		}
		return mNotificationController;
	}

	/**
	 * Converts the id, fetches or builds the cached notification, and posts it; on a cache hit the
	 * text it was built with is kept.
	 */
	public void showDownloadNotify(int notifyId, String title, String contentText) {
		notifyId = getDownloadNotifyId(notifyId);
		Notification notify = obtianDownloadNotification(notifyId, title,
				contentText);
		mNotificationManager.notify(notifyId, notify);
	}

	/**
	 * Unlike showDownloadNotify, this re-applies the new title and text to a cached notification
	 * before reposting, so progress text actually changes.
	 */
	public void updateDownloadNotify(int notifyId, String title, String contentText) {
		notifyId = getDownloadNotifyId(notifyId);
		Notification notification = obtianDownloadNotification(notifyId, title,
				contentText);
		notification.setLatestEventInfo(mContext, title, contentText,
				getDefaultPendingIntent());
		mNotificationManager.notify(notifyId, notification);
	}

	public int getDownloadNotifyId(long id) {
		// The long is narrowed to int before the offset is added, so id 0 maps to BASE_NOTIFY_ID
		// itself.
		return BASE_NOTIFY_ID + (int) id;
	}

	/**
	 * Expects an id already shifted by getDownloadNotifyId. On a miss it builds a notification
	 * with the system download icon and the title as ticker, posts it once right away, then caches
	 * it.
	 */
	public Notification obtianDownloadNotification(int notifyId, String title,
												   String contentText) {
		SoftReference<Notification> notificationRefer = mNotificationCache
				.get(notifyId);
		Notification notification = null;
		if (notificationRefer != null) {
			notification = notificationRefer.get();
		}
		if (notification == null) {
			NotificationManager nm = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = title;
			PendingIntent pendingIntent = getDefaultPendingIntent();
			notification.setLatestEventInfo(mContext, title, contentText,
					pendingIntent);
			nm.notify(notifyId, notification);			
			mNotificationCache.remove(notifyId);
			mNotificationCache.put(notifyId, new SoftReference<Notification>(
					notification));
		}
		return notification;
	}

	public Drawable getAppIcon() {
		Drawable drawable = null;
		try {
			ApplicationInfo ai = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), 0);
			drawable = ai.loadIcon(mContext.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	/**
	 * Returns an activity PendingIntent with an empty intent only below API 14; on newer releases
	 * it returns null, so the notification has no tap action until install.
	 */
	private PendingIntent getDefaultPendingIntent() {
		PendingIntent pendingIntent = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 14
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);	
		}
		return pendingIntent;
	}

	/**
	 * Attaches an install intent for the downloaded file as the content intent, refreshes the
	 * timestamp and reposts under the same shifted id, replacing the progress notification.
	 */
	public void installDownloadNotify(int notifyId, String title,
									  String contentText, File file) {
		notifyId = getDownloadNotifyId(notifyId);
		Intent installIntent = ApkUtils.getApkInstallIntent(file
				.getAbsolutePath());
		PendingIntent installPendingIntent = PendingIntent.getActivity(
				mContext, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = obtianDownloadNotification(notifyId, title,
				contentText);
		notification.when = System.currentTimeMillis();
		notification.contentIntent = installPendingIntent;
		notification.setLatestEventInfo(mContext, title, contentText,
				installPendingIntent);
		mNotificationManager.notify(notifyId, notification);
	}
	
	/**
	 * Forgets cached notification objects without cancelling the ones already shown.
	 */
	public void clearAllCache() {
		mNotificationCache.clear();
	}
	
	public void dismissDownloadNotify(long id) {
		int notifyId = getDownloadNotifyId(id);
		mNotificationManager.cancel(notifyId);
		mNotificationCache.remove(notifyId);
	}
	
	/**
	 * Cancels every notification this app has posted, not only download ones, and leaves the cache
	 * untouched.
	 */
	public void onAppExit() {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}
	
	public void dismissAllDownloadNotify() {
		// Cancels by cache key; a key stays even after its soft reference is cleared, so those
		// notifications are cancelled as well.
		for (int i = 0; i < mNotificationCache.size(); i++) {
			mNotificationManager.cancel(mNotificationCache.keyAt(i));
		}
		mNotificationCache.clear();
	}
}
