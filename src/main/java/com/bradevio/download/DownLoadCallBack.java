/*
 * Callback contract for one download: a start, progress as current and total counts, then either
 * success with the saved file or a bare failure.
 */
package com.bradevio.download;

import java.io.File;

public interface DownLoadCallBack {

	void onSuccess(String requestUrl, String contentType, File file);

	void onFailure();

	void onStart(String requestUrl);
	
	void onLoading(long current, long count);

}
