// Replacement for the cn.android.download file-download library: why a download did not produce a new file.
package cn.android.download;

import java.io.File;

public class DownloadError {

	public enum ErrorType {
		DOWNLOADFILE_EXISTING, HTTP_ERROR, IO_ERROR
	}

	private final ErrorType mErrorType;
	private final File mFile;
	private final String mMessage;

	public DownloadError(ErrorType errorType, File file, String message) {
		mErrorType = errorType;
		mFile = file;
		mMessage = message;
	}

	public ErrorType getErrorType() {
		return mErrorType;
	}

	/** The file concerned: the one already there for DOWNLOADFILE_EXISTING. */
	public File getFile() {
		return mFile;
	}

	public String getMessage() {
		return mMessage;
	}
}
