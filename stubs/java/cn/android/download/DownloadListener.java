// Replacement for the cn.android.download file-download library: download progress callbacks (called on the main looper).
package cn.android.download;

import java.io.File;

public interface DownloadListener {

	void onStart(String requestUrl, String url);

	void onLoading(long current, long total);

	void onSuccess(String requestUrl, String url, String contentType, File file);

	void onFailure(DownloadError error);
}
