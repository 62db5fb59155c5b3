// Replacement for the cn.ykt.networktool HTTP queue: request whose answer is delivered as text.
package cn.ykt.networktool.toolbox;

import cn.ykt.networktool.ParseError;
import cn.ykt.networktool.Request;
import cn.ykt.networktool.Response;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected String parseResponse(byte[] data, String contentType) throws ParseError {
		try {
			return new String(data, charsetOf(contentType));
		} catch (UnsupportedEncodingException e) {
			throw new ParseError(e);
		}
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	/** The charset named in the Content-Type header, UTF-8 when none is named. */
	private static String charsetOf(String contentType) {
		int i = contentType == null ? -1 : contentType.toLowerCase(Locale.US).indexOf("charset=");
		if (i < 0) {
			return "UTF-8";
		}
		String charset = contentType.substring(i + 8);
		int end = charset.indexOf(';');
		return (end < 0 ? charset : charset.substring(0, end)).trim();
	}
}
