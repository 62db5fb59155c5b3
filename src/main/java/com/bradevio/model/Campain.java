/*
 * Models one campaign entry. Turns a response whose "data" is a JSON array into a list, parsing
 * each element with Gson and stamping it with the caller's DataType.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Campain extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String name;
	public String content;
	public String award_coin;
	public String type;
	public String platform;
	public String end_date;
	public String last_update;
	public String start_date;
	public String create_time;
	public String status_text;
	public int status;
	public int is_show;
	public int target;
	public int complete_task;

	/**
	 * Returns null for an empty string without calling Gson; otherwise the caller's type overrides
	 * any dataType from the JSON.
	 */
	private static Campain parserObject(String json, DataType type) {
		Campain campain = null;
		if (!TextUtils.isEmpty(json)) {
			campain = new Gson().fromJson(json, Campain.class);
			campain.dataType = type;
		}
		return campain;
	}

	/**
	 * 解析获得json, 获得广告活动列表
	 */
	public static List<Campain> parser_list(String json, DataType dataType) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// An empty array yields an empty list, not null; a missing "data" array or any parse
			// error returns null.
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			List<Campain> list = new ArrayList<Campain>();
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Campain info = parserObject(jsonArray.get(i).toString(), dataType);
					list.add(info);
				}
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

}
