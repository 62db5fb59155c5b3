// Replacement for the cn.ykt.networktool HTTP queue: text request carrying its own and the common parameters (query for GET, form body for POST).
package cn.ykt.networktool.toolbox;

import cn.android.utils.Utility;
import cn.ykt.networktool.Response;
import cn.ykt.networktool.tools.VolleyConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CustomStringRequest extends StringRequest {

	private final Map<String, String> mParams = new HashMap<String, String>();
	private final Map<String, String> mHeaders;

	public CustomStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, null, null, listener, errorListener);
	}

	public CustomStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(Method.POST, url, params, null, listener, errorListener);
	}

	public CustomStringRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		if (params != null) {
			mParams.putAll(params);
		}
		// A common parameter wins over the request's own of the same name.
		mParams.putAll(VolleyConfiguration.getCommonParams());
		mHeaders = headers;
	}

	@Override
	public String getUrl() {
		String url = super.getUrl();
		if (getMethod() != Method.GET) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + Utility.getHttpParamsStr(mParams);
	}

	@Override
	public byte[] getBody() {
		if (getMethod() == Method.GET) {
			return null;
		}
		return Utility.getHttpParamsStr(mParams).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeaders != null ? mHeaders : super.getHeaders();
	}
}
