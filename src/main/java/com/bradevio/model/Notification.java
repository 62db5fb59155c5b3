/*
 * Holds one notification's title, content and times, and parses a list of them from a response's
 * "data" array with Gson.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class Notification extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String update_time;
	public String title;
	public String content;
	public String create_time;

	public Notification() {
		dataType = DataType.DT_Notification;
	}

	/**
	 * Returns null on empty "data" or any failure; entries carry DT_Notification from the no-arg
	 * constructor.
	 */
	public static List<Notification> parser(String json) {
		try {
			String data = new JSONObject(json).optString("data");
			if (!TextUtils.isEmpty(data)) {
				return new Gson().fromJson(data, new TypeToken<List<Notification>>() {
				}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}

}
