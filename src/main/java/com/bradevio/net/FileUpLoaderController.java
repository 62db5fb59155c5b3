/*
 * Sends a raw byte array to a URL as one HTTP POST on a new background thread and reports through
 * OnUpLoadCallBack. Every callback is posted to the application handler, so onStart and then
 * exactly one of onComplete or onError run on that handler's thread, not on the worker.
 * getInstance hands out one shared instance, but it holds no state, so each upload runs
 * independently on its own thread.
 */
package com.bradevio.net;

import android.content.Context;

import com.bradevio.YktApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUpLoaderController {

	private static FileUpLoaderController mFileUpLoaderController;

	private FileUpLoaderController(Context context) {

	}

	public static synchronized FileUpLoaderController getInstance(Context context) {
		if (mFileUpLoaderController == null) {
			// Only the application context is passed on, and the constructor ignores it.
			mFileUpLoaderController = new FileUpLoaderController(context.getApplicationContext());
		}
		return mFileUpLoaderController;
	}

	public void upLoadImage(final String url,
							final byte[] data,
							final OnUpLoadCallBack callBack) {
		// Each call starts its own unpooled thread, and nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					// onStart is posted before the URL is parsed, so it fires even when the upload
					// then fails at once.
					if (callBack != null)
						YktApplication.get().getHandler().post(new Runnable() {
							@Override
							public void run() {
								callBack.onStart();
							}
						});

					URL httpUrl = new URL(url);
					con = (HttpURLConnection) httpUrl.openConnection();
					con.setRequestMethod("POST");
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.connect();
					DataOutputStream ds = new DataOutputStream(con.getOutputStream());
					// The bytes form the whole request body, with no multipart framing or content
					// type header, so data must already be in the form the server expects.
					ds.write(data);
					ds.flush();

					// For status codes of 400 and above, getInputStream throws, which sends those
					// replies to onError instead of onComplete.
					InputStream is = con.getInputStream();
					// get response
					InputStream responseStream = new
							BufferedInputStream(is);

					BufferedReader responseStreamReader =
							new BufferedReader(new InputStreamReader(responseStream));
					String line = "";
					StringBuilder stringBuilder = new StringBuilder();

					while ((line = responseStreamReader.readLine()) != null) {
						// Each line is rejoined with a newline, so a non-empty response always
						// ends in one and any CR-LF breaks become plain newlines.
						stringBuilder.append(line).append("\n");
					}
					responseStreamReader.close();

					final String response = stringBuilder.toString();
					responseStreamReader.close();

					responseStream.close();

					is.close();
					ds.close();
					con.disconnect();

					if (callBack != null)
						YktApplication.get().getHandler().post(new Runnable() {
							@Override
							public void run() {
								callBack.onComplete(response);
							}
						});

				} catch (final Exception ex) {
					if (con != null)
						con.disconnect();
					// onError receives only the exception's message, which can be null.
					if (callBack != null)
						YktApplication.get().getHandler().post(new Runnable() {
							@Override
							public void run() {
								callBack.onError(ex.getMessage());
							}
						});
				}
			}
		}).start();
	}


	public interface OnUpLoadCallBack {

		void onStart();

		void onComplete(String response);

		void onError(String errorMsg);
	}

}
