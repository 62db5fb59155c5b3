/*
 * Adapts the cn.android.download library to DownLoadInterface. Each library event is posted as a
 * Runnable to the application's Handler, so the DownLoadCallBack runs on that handler's thread and
 * not on the thread the library reports from. Only the callback's own methods are invoked; a null
 * callback makes every event a no-op. Stop and remove both go to the library's stopLoad for the
 * URL.
 */
package com.bradevio.download;

import android.os.Handler;

import cn.android.download.DownloadError;
import cn.android.download.DownloadListener;

import com.bradevio.YktApplication;
import com.bradevio.utils.FileUtils;
import com.bradevio.utils.ToastUtil;

import java.io.File;

public class DownLoadExecutor implements DownLoadInterface {
	private Handler mHandler = YktApplication.get().getHandler();


	@Override
	public void download(final String url, boolean isOverWrite,
			final DownLoadCallBack callBack) {
		// The null arguments leave the library's optional settings at whatever it uses by default;
		// only the URL and the overwrite flag are passed.
		cn.android.download.DownLoadManager.getInstance().download(
				YktApplication.get(), url, null, null, isOverWrite, null,
				null, new DownloadListener() {
					@Override
					public void onSuccess(final String url, String downloadUrl,
							final String contentType, final File f) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onSuccess(url, contentType, f);
								}

							}
						});

					}

					@Override
					public void onStart(final String requestUrl, String downloadUrl) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									// Reports the URL passed to download, not the library's
									// requestUrl, so callers always see the key they started with.
									callBack.onStart(url);
								}
							}
						});
					}

					@Override
					public void onLoading(final long current,
							final long count) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callBack != null) {
									callBack.onLoading(current, count);
								}
							}
						});

					}

					@Override
					public void onFailure(final DownloadError error) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// A file-already-exists error counts as success when the library
								// supplies the file, and the file's extension stands in for the
								// content type. With no file it becomes a plain failure and no
								// toast is shown.
								if (error.getErrorType() == DownloadError.ErrorType.DOWNLOADFILE_EXISTING) {
									File file = error.getFile();
									if (file != null) {
										if (callBack != null) {
											callBack.onSuccess(url, FileUtils.getExtensionName(file), file);
										}
									} else {
										if (callBack != null) {
											callBack.onFailure();
										}
									}
								} else {
									// Any other error calls onFailure first, then shows the
									// library's message as a toast, even when callBack is null.
									if (callBack != null) {
										callBack.onFailure();
									}
									ToastUtil.getInstance(YktApplication.get()).makeText(error.getMessage());
								}

							}
						});
					}
				});
	}

	@Override
	public void stopDownlaod(final String url) {
		cn.android.download.DownLoadManager.getInstance().stopLoad(url);
	}
	
	@Override
	public void removeDownload(String url) {
		// Does the same as stopDownlaod: the transfer for the URL is stopped through stopLoad.
		cn.android.download.DownLoadManager.getInstance().stopLoad(url);
		
	}

}
