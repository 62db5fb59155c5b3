// Replacement for the cn.ykt.networktool HTTP queue: common parameters every CustomStringRequest carries.
package cn.ykt.networktool.tools;

import java.util.HashMap;
import java.util.Map;

public class VolleyConfiguration {

	private static final Map<String, String> sCommonParams = new HashMap<String, String>();

	/** A key already present is overwritten. */
	public static synchronized void addParams2CommonUrl(Map<String, String> params) {
		sCommonParams.putAll(params);
	}

	public static synchronized void removeParam(String key) {
		sCommonParams.remove(key);
	}

	public static synchronized Map<String, String> getCommonParams() {
		return new HashMap<String, String>(sCommonParams);
	}
}
