/*
 * Lazily created singleton that tracks one DownLoadTask per Banner id and passes all URL downloads
 * to a DownLoadExecutor. A task's execute calls back into this manager's download, which goes to
 * the executor, which reports to the task. Tasks stay in the map until removeDownLoadTask is
 * called, so adding the same banner again re-runs the stored task.
 */
package com.bradevio.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bradevio.YktApplication;
import com.bradevio.utils.ToastUtil;
import com.bradevio.wanshe.model.Banner;

public class DownLoadManager implements DownLoadInterface {

	/**
	 * Keyed by Banner.id; stays null until the first addDownLoadTask, so every reader checks it
	 * for null.
	 */
	private SparseArray<DownLoadTask> mMapTask = null;
	private static DownLoadManager instance;

	private DownLoadInterface mDownLoadInterface;

	private DownLoadManager() {
		mDownLoadInterface = new DownLoadExecutor();
	}

	public static DownLoadManager getInstance() {
		if (instance == null) {
			instance = new DownLoadManager();
		}
		return instance;
	}

	public void addDownLoadTask(Banner offer) {
		if (mMapTask == null) {
			mMapTask = new SparseArray<DownLoadTask>();
		}
		// A known id re-executes the stored task with its original Banner, ignoring any changes in
		// the new offer object, and shows no toast.
		if (containDownLoadTask(offer.id)) {
			mMapTask.get(offer.id).execute();
		} else {
			// An empty or null action_url creates nothing, so the call does nothing at all.
			if (!TextUtils.isEmpty(offer.action_url)) {
				DownLoadTask task = new DownLoadTask(this, offer);
				task.execute();
				// The task is stored after execute, but execute only starts an asynchronous
				// download, so the task is in the map before any callback can arrive.
				mMapTask.put(offer.id, task);
				ToastUtil.getInstance(YktApplication.get()).makeText(
						offer.name + " 添加至下载队列");
			}
		}
	}

	public boolean containDownLoadTask(int id) {
		return mMapTask != null && mMapTask.get(id) != null;
	}

	public DownLoadTask getTask(int id) {
		return mMapTask == null ? null : mMapTask.get(id);
	}

	public void removeDownLoadTask(int id) {
		if (mMapTask != null) {
			mMapTask.remove(id);
		}
	}

	@Override
	public void download(String requestUrl, boolean isOverWrite,
			DownLoadCallBack callBack) {
		mDownLoadInterface.download(requestUrl, isOverWrite, callBack);
	}

	@Override
	public void stopDownlaod(String requestUrl) {
		mDownLoadInterface.stopDownlaod(requestUrl);
	}
	
	public void stopDownload(Banner offer) {
		stopDownlaod(offer.action_url);
	}
	
	@Override
	public void removeDownload(String requestUrl) {
		// Removing is the same as stopping here: the map of tasks is left untouched.
		stopDownlaod(requestUrl);
	}
}
