/*
 * Links one Banner to one download and shows its progress as a notification keyed by the banner
 * id. execute asks the manager to fetch action_url with overwrite on, and the manager's executor
 * calls back onStart, onLoading and then onSuccess or onFailure. On success the file is handed to
 * the APK installer at once and the notification switches to an install prompt.
 */
package com.bradevio.download;

import com.bradevio.YktApplication;
import com.bradevio.notification.NotificationController;
import com.bradevio.utils.ApkUtils;
import com.bradevio.wanshe.model.Banner;

import java.io.File;

public class DownLoadTask implements DownLoadCallBack {

	private DownLoadManager mDownLoadManager;

	public Banner mBanner;

	public DownLoadTask(DownLoadManager manager, Banner offer) {
		mDownLoadManager = manager;
		mBanner = offer;
	}

	@Override
	public void onStart(String requestUrl) {
		NotificationController.getInstance().showDownloadNotify(mBanner.id,
				mBanner.name, "正在下载，请稍候...");
	}

	@Override
	public void onLoading(long current, long count) {
		NotificationController.getInstance().updateDownloadNotify(mBanner.id,
				mBanner.name, "已经下载" + getProcess(current, count));
	}

	@Override
	public void onSuccess(String requestUrl, String contentType, File f) {
		// Installation starts before the notification is updated; the notification also carries
		// the file so the user can install it again from there.
		ApkUtils.installApk(YktApplication.get(), f.getPath());
		NotificationController.getInstance().installDownloadNotify(mBanner.id,
				mBanner.name, "下载完成,点击安装", f);
	}

	@Override
	public void onFailure() {

	}


	/**
	 * Floats avoid integer truncation before scaling, so 512 of 2048 gives 0.25 × 100 = 25, shown
	 * as "25%". If count is 0, Java float division gives NaN when current is 0 (cast to 0) and
	 * Infinity otherwise (cast to Integer.MAX_VALUE).
	 */
	private String getProcess(long current, long count) {
		int process = (int) ((float)current / count * 100);
		return process + "%";
	}

	public void execute() {
		mDownLoadManager.download(mBanner.action_url, true, this);
	}
}
