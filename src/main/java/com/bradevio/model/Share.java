/*
 * Decodes a share-content response into a Share holding the title, content and url from the "data"
 * object. The success flag and server message are copied onto the result in both outcomes, and any
 * exception yields null.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class Share extends BaseResource {

	private static final long serialVersionUID = 1L;
	public String content;
	public String title;
	public String url;
	
	public static Share parser_one(String responseContent) {
		try {
			if(TextUtils.isEmpty(responseContent))
				return null;
			JSONObject msecJson = new JSONObject(responseContent);
			boolean success = msecJson.optBoolean("success");
			Share share;
			if (success) {
				String dataString = msecJson.optJSONObject("data").toString();
				share = new Gson().fromJson(dataString, Share.class);
			} else {
				// On failure, a blank Share carries only the flag and the message.
				share = new Share();
			}
			share.success = success;
			share.message = msecJson.optString("message");
			return share;
		} catch (Exception e) {
		}
		return null;
	}
}
