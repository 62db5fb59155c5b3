/*
 * Runs the update as a chain of callbacks: checkUpdate queues the request on the shared
 * NetworkController, a positive answer opens a dialog that cannot be cancelled, and agreeing
 * starts a DownLoadManager download shown in a progress dialog. With no update only
 * checkUpdateComplete(false) is called; otherwise the flow ends in one call to cancel or close.
 * mContext shows dialogs, so it has to be an activity context.
 */
package com.bradevio.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.download.DownLoadCallBack;
import com.bradevio.download.DownLoadManager;
import com.bradevio.model.CheckUpdate;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ApkUtils;
import com.bradevio.utils.ToastUtil;

import java.io.File;

/**
 * Asks the server whether a newer version exists and, if the user agrees, downloads and installs it.
 */
public class UpdateManager {

	public interface UpdateCallBack {
		/**
		 * true when an update exists; the dialog is then showing and cancel or close follows.
		 */
		void checkUpdateComplete(boolean isUpdate);

		/**
		 * The check failed, the user declined an optional update, or its download failed: the app goes on.
		 */
		void cancel();

		/**
		 * The app should stop: a mandatory update was declined or failed, or the installer was started.
		 */
		void close();
	}

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * An unreadable answer counts as no update; a failed request shows its error and goes on (cancel).
	 */
	public void checkUpdate(final UpdateCallBack callBack) {
		CustomStringRequest request = new CustomStringRequest(API.checkUpdate,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						CheckUpdate info = CheckUpdate.parser(response);
						// A failed parse (null), an unsuccessful reply and a reply without update
						// all report false.
						if (info != null && info.success && info.update) {
							// Reported before the dialog opens, so the caller learns about the
							// update first.
							callBack.checkUpdateComplete(true);
							showUpdateDialog(info, callBack);
						} else {
							callBack.checkUpdateComplete(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.getInstance(mContext).toastNetError(error);
						callBack.cancel();
					}
				});
		NetworkController.getInstance().addQueue(request);
	}

	private void showUpdateDialog(final CheckUpdate info, final UpdateCallBack callBack) {
		// "1" marks a mandatory update: declining it closes the app.
		final boolean mustUpdate = "1".equals(info.ifMustUpdate);
		new AlertDialog.Builder(mContext)
				.setMessage(info.update_message)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(info.url, mustUpdate, callBack);
					}
				})
				.setNegativeButton(mustUpdate ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mustUpdate) {
							callBack.close();
						} else {
							callBack.cancel();
						}
					}
				})
				.show();
	}

	private void download(String url, final boolean mustUpdate, final UpdateCallBack callBack) {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage("正在下载更新...");
		progress.setMax(100);
		// Cannot be cancelled: only onSuccess or onFailure dismisses it.
		progress.setCancelable(false);
		progress.show();
		DownLoadManager.getInstance().download(url, true, new DownLoadCallBack() {
			@Override
			public void onStart(String requestUrl) {
				progress.setProgress(0);
			}

			@Override
			public void onLoading(long current, long count) {
				// Skipped when the size is unknown, avoiding division by zero; the long product
				// cannot overflow, and 3 MB of 12 MB gives 25.
				if (count > 0) {
					progress.setProgress((int) (current * 100 / count));
				}
			}

			@Override
			public void onSuccess(String requestUrl, String contentType, File file) {
				progress.dismiss();
				ApkUtils.installApk(mContext, file.getPath());
				// close is called right after the installer is started.
				callBack.close();
			}

			@Override
			public void onFailure() {
				// DownLoadExecutor has already shown the reason.
				progress.dismiss();
				// Same rule as the decline button: a mandatory update that fails closes the app.
				if (mustUpdate) {
					callBack.close();
				} else {
					callBack.cancel();
				}
			}
		});
	}
}
