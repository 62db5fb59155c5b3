/*
 * Parses game records from a response's "data" array. Each record is tagged as GameInfo, and its
 * nested rates are tagged as rate rows and given the game's unit, so a Rate can be shown without
 * its parent.
 */
package com.bradevio.model;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInfo extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String description;
	public String pos;
	public String image_url;
	public String account_example;
	public String has_area;
	public String area_example;
	public String name;
	public String enabled;
	public String company;
	public String type;
	public String icon_url;
	public String company_id;
	public String create_time;
	public String help_text;
	public String unit;
	public List<Rate> rates;

	public static List<GameInfo> parser_list(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONArray array = o.getJSONArray("data");
			List<GameInfo> list = new ArrayList<GameInfo>();
			// An empty array gives an empty list; a missing "data" array or any parse error logs
			// and returns null.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					GameInfo info = parser_one(array.get(i).toString());
					list.add(info);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static GameInfo parser_one(String json) {
		GameInfo info = new Gson().fromJson(json, GameInfo.class);
		info.dataType = DataType.GameInfo;
		if (info.rates != null) {
			for (Rate r : info.rates) {
				r.dataType = DataType.Detail_Rate_List;
				// Copies the game's unit onto each rate, overwriting any unit in the rate's own
				// JSON.
				r.unit = info.unit;
			}
		}
		return info;
	}

}
