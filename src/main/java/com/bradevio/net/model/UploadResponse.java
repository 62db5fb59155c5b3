/*
 * Turns an upload reply string into an UploadResponse. success and message are read from the top
 * level, and on success Gson fills url and uid from the nested data text.
 */
package com.bradevio.net.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.model.BaseResource;

import org.json.JSONObject;

public class UploadResponse extends  BaseResource{

	private static final long serialVersionUID = 1L;
	public String url;
	public int uid = 0;

	/**
	 * Returns null for empty input or when anything throws; a failed or data-less reply still
	 * yields an object with url null and uid 0.
	 */
	public static UploadResponse parser(String data) {
		try {
			if (!TextUtils.isEmpty(data)) {
				JSONObject jsonObject = new JSONObject(data);
				boolean success = jsonObject.optBoolean("success");
				String dataString = jsonObject.optString("data");
				UploadResponse resp = null;
				if(success && !TextUtils.isEmpty(dataString)){
					Gson gson = new Gson();
					resp = gson.fromJson(dataString, UploadResponse.class);
				}else{
					resp = new UploadResponse();
				}
				resp.success = success;
				resp.message = jsonObject.optString("message");
				return resp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
