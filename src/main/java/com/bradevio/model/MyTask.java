/*
 * Models one task record. Parses the "tasks" array nested inside a response's "data" object into a
 * BaseResource list, each entry tagged User_Center_Task.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTask extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String user_id;
	public String coin;
	public String task_type;
	public String share_media;
	public String name;
	public String related_id;
	public String create_time;

	public static List<BaseResource> parser_list(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				// If "data" is absent, optJSONObject gives null and the chained call throws, so
				// the method returns null; the same happens when "tasks" is missing.
				JSONArray array = o.optJSONObject("data").getJSONArray("tasks");
				List<BaseResource> list = new ArrayList<BaseResource>();
				// An empty tasks array yields an empty list.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						MyTask info = parser_one(array.get(i).toString());
						list.add(info);
					}
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static MyTask parser_one(String json) {
		MyTask info = new Gson().fromJson(json, MyTask.class);
		info.dataType = DataType.User_Center_Task;
		return info;
	}

}
