// Replacement for the cn.ykt.networktool HTTP queue: runs requests over HttpURLConnection on worker threads, answers on the main looper.
package cn.ykt.networktool;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

	private static final int TIMEOUT_MS = 10000;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Set<Request<?>> mCurrent = new HashSet<Request<?>>();

	public <T> Request<T> add(final Request<T> request) {
		synchronized (mCurrent) {
			mCurrent.add(request);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				perform(request);
			}
		});
		return request;
	}

	public void cancelAll(Object tag) {
		synchronized (mCurrent) {
			for (Request<?> request : mCurrent) {
				if (request.getTag() == tag) {
					request.cancel();
				}
			}
		}
	}

	private <T> void perform(final Request<T> request) {
		T result = null;
		VolleyError error = null;
		if (!request.isCanceled()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				conn.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
				for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				byte[] body = request.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int status = conn.getResponseCode();
				if (status < 200 || status > 299) {
					error = new ServerError(status);
				} else {
					result = request.parseResponse(readAll(conn.getInputStream()), conn.getContentType());
				}
				conn.disconnect();
			} catch (ParseError e) {
				error = e;
			} catch (SocketTimeoutException e) {
				error = new TimeoutError(e);
			} catch (IOException e) {
				error = new NetworkError(e);
			}
		}
		final T response = result;
		final VolleyError failure = error;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mCurrent) {
					mCurrent.remove(request);
				}
				if (request.isCanceled()) {
					return;
				}
				if (failure != null) {
					request.deliverError(failure);
				} else {
					request.deliverResponse(response);
				}
			}
		});
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
