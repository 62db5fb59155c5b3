/*
 * Models one recharge record. Parses a response's "data" array into a list typed as BaseResource,
 * tagging each entry User_Center_Charge.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCharge extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String admin_user_id;
	public String user_id;
	public String game_id;
	public String game_name;
	public String game_account;

	public String game_area;
	public String money_charge;
	public String comment;
	public boolean is_shared;
	public String coin_cost;
	public String create_time;
	public String process_time;
	public int status;
	public String game_icon_url;
	public String game_unit;

	public static List<BaseResource> parser_list(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				JSONArray array = o.getJSONArray("data");
				List<BaseResource> list = new ArrayList<BaseResource>();
				// Empty input, a missing "data" array or any parse error returns null; an empty
				// array gives an empty list.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						MyCharge info = parser_one(array.get(i).toString());
						list.add(info);
					}
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Tags every record User_Center_Charge, replacing any dataType in the JSON.
	 */
	private static MyCharge parser_one(String json) {
		MyCharge info = new Gson().fromJson(json, MyCharge.class);
		info.dataType = DataType.User_Center_Charge;
		return info;
	}

}
