/*
 * Holds one activity-center entry and parses a response whose "data" value is a JSON array into a
 * list of them via Gson.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class Actioncenter extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String name;
	public String description;
	public String image_url;
	public String url;
	public int start_time;
	public String end_time;
	public int status;

	public Actioncenter() {
		dataType = DataType.DT_ActioncenterList;
	}

	/**
	 * Returns null if the input is not JSON, "data" is empty or Gson fails. Gson uses the no-arg
	 * constructor, so each entry carries DT_ActioncenterList.
	 */
	public static List<Actioncenter> parser(String json) {
		try {
			String data = new JSONObject(json).optString("data");
			if (!TextUtils.isEmpty(data)) {
				return new Gson().fromJson(data, new TypeToken<List<Actioncenter>>() {
				}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}

}
