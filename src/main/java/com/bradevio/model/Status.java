/*
 * Decodes a task-status response into a Status holding one StatusBean each for bind, sign-on and
 * share, plus a map of per-channel share states. Gson fills the three beans first, then parser
 * reads data.share.medias by hand and rebuilds the map under four fixed keys. Any exception during
 * decoding makes parser return null.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Status extends BaseResource {

	private static final long serialVersionUID = 1L;
	public StatusBean bind;
	public StatusBean signon;
	public StatusBean share;
	public Map<String, StatusBean> medias;

	public static Status parser(String responseContent) {
		try {
			if(TextUtils.isEmpty(responseContent))
				return null;
			Status status;
			JSONObject msecJson = new JSONObject(responseContent);
			boolean success = msecJson.optBoolean("success");
			if (success) {
				String dataString = msecJson.optJSONObject("data").toString();
				status = new Gson().fromJson(dataString, Status.class);
				
				JSONObject json_medias = msecJson.optJSONObject("data").optJSONObject("share").optJSONObject("medias");
				
				// The map is rebuilt here regardless of what Gson put in medias, so only these
				// four keys exist. A channel missing from the JSON gets a null value, because
				// optString gives an empty string and Gson decodes empty input as null.
				status.medias = new HashMap<String, StatusBean>();
				status.medias.put("qq",new Gson().fromJson(json_medias.optString("qq"), StatusBean.class));
				status.medias.put("qzone",new Gson().fromJson(json_medias.optString("qzone"), StatusBean.class));
				status.medias.put("wechatSession",new Gson().fromJson(json_medias.optString("wechatSession"), StatusBean.class));
				status.medias.put("wechatTimeline",new Gson().fromJson(json_medias.optString("wechatTimeline"), StatusBean.class));
				
			} else {
				status = new Status();
			}
			status.success = success;
			status.message = msecJson.optString("message");
			return status;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Holds one task's state: whether it is enabled, whether it is finished, and its coin value.
	 * As a non-static inner class, its parser method can only be called on an existing instance.
	 */
	public class StatusBean implements Serializable {
		public boolean enabled;
		public boolean finished;
		public int coin;

		public StatusBean parser(String responseContent) {
			return new Gson().fromJson(responseContent, StatusBean.class);
		}
	}

}
