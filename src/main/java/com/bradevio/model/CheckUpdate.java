/*
 * Parses an update-check response. The "data" object fills the update fields via Gson, while
 * success and message come from the top level.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class CheckUpdate extends BaseResource {

	private static final long serialVersionUID = 1L;

	public boolean update = false;
	public String update_message;
	public int version_code = 0;
	public String url;
	public String ifMustUpdate;  // 是否必须进行更新

	public static CheckUpdate parser(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				String data = o.optString("data");
				CheckUpdate config;
				// With no "data", a fresh CheckUpdate keeps update false and version_code 0 but
				// still carries the top-level status. Empty or unparsable input returns null.
				if (!TextUtils.isEmpty(data)) {
					config = new Gson().fromJson(data, CheckUpdate.class);
				} else {
					config = new CheckUpdate();
				}
				config.success = o.optBoolean("success");
				config.message = o.optString("message");
				return config;
			}
		} catch (Exception e) {
		}
		return null;
	}

}
