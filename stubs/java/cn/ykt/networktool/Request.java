// Replacement for the cn.ykt.networktool HTTP queue: one queued HTTP request with its result type.
package cn.ykt.networktool;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener errorListener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = errorListener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getHeaders() {
		return Collections.emptyMap();
	}

	/** Form body sent with the request, or null for none. */
	public byte[] getBody() {
		return null;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/** Turns the bytes of a 2xx answer into the result; runs on a worker thread. */
	protected abstract T parseResponse(byte[] data, String contentType) throws ParseError;

	/** Runs on the main thread. */
	protected abstract void deliverResponse(T response);

	/** Runs on the main thread. */
	protected void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
