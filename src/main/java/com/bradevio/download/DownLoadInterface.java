/*
 * Operations for starting, stopping and removing a download keyed by its request URL, with results
 * reported through a DownLoadCallBack.
 */
package com.bradevio.download;

public interface DownLoadInterface {

	void download(String requestUrl,
			boolean isOverWrite, DownLoadCallBack callBack);

	void stopDownlaod(final String requestUrl);
	
	void removeDownload(final String requestUrl);
}
