// Replacement for the cn.android.download file-download library: fetches a URL to a file on a worker thread, reports on the main looper.
package cn.android.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.android.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownLoadManager {

	private static final int TIMEOUT_MS = 15000;
	private static DownLoadManager sInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Stop flag of the running download of each url. */
	private final Map<String, AtomicBoolean> mRunning = new HashMap<String, AtomicBoolean>();

	public static synchronized DownLoadManager getInstance() {
		if (sInstance == null) {
			sInstance = new DownLoadManager();
		}
		return sInstance;
	}

	/**
	 * Saves url into dir (default: the app's external Download folder) under fileName (default: the
	 * last path segment of url). params go into the query string, headers onto the request; both may be null.
	 */
	public void download(Context context, final String url, File dir, String fileName, final boolean isOverWrite,
			Map<String, String> params, final Map<String, String> headers, final DownloadListener listener) {
		final String requestUrl = params == null ? url
				: url + (url.indexOf('?') < 0 ? "?" : "&") + Utility.getHttpParamsStr(params);
		final File file = new File(dir != null ? dir : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				fileName != null ? fileName : Uri.parse(url).getLastPathSegment());
		final AtomicBoolean stopped = new AtomicBoolean();
		synchronized (mRunning) {
			mRunning.put(url, stopped);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(url, requestUrl, file, isOverWrite, headers, stopped, listener);
				synchronized (mRunning) {
					if (mRunning.get(url) == stopped) {
						mRunning.remove(url);
					}
				}
			}
		});
	}

	public void stopLoad(String url) {
		synchronized (mRunning) {
			AtomicBoolean stopped = mRunning.remove(url);
			if (stopped != null) {
				stopped.set(true);
			}
		}
	}

	private void fetch(final String url, final String requestUrl, final File file, boolean isOverWrite,
			Map<String, String> headers, AtomicBoolean stopped, final DownloadListener listener) {
		if (file.exists() && !isOverWrite) {
			fail(listener, new DownloadError(DownloadError.ErrorType.DOWNLOADFILE_EXISTING, file, "文件已存在"));
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(url, requestUrl);
			}
		});
		File part = new File(file.getPath() + ".part");
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				conn.disconnect();
				fail(listener, new DownloadError(DownloadError.ErrorType.HTTP_ERROR, file, "下载失败: HTTP " + status));
				return;
			}
			final long total = conn.getContentLengthLong();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			long current = 0;
			int lastPercent = -1;
			int n;
			while (!stopped.get() && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				// Progress goes out once per percent (every chunk when the size is unknown).
				int percent = total > 0 ? (int) (current * 100 / total) : -1;
				if (percent != lastPercent || percent < 0) {
					lastPercent = percent;
					final long loaded = current;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoading(loaded, total);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (stopped.get()) {
				part.delete();
				return;
			}
			file.delete();
			part.renameTo(file);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess(url, conn.getURL().toString(), conn.getContentType(), file);
				}
			});
		} catch (IOException e) {
			part.delete();
			fail(listener, new DownloadError(DownloadError.ErrorType.IO_ERROR, file, "下载失败: " + e));
		}
	}

	private void fail(final DownloadListener listener, final DownloadError error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(error);
			}
		});
	}
}
