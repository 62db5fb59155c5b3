/*
 * Models an offer-wall entry with a title and description. Parses the "tasks" array inside a
 * response's "data" object into a BaseResource list.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferWall extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String title;
	public String describe;

	public static List<BaseResource> parser_list(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				// A missing "data" object or "tasks" array throws and yields null; an empty array
				// gives an empty list.
				JSONArray array = o.optJSONObject("data").getJSONArray("tasks");
				List<BaseResource> list = new ArrayList<BaseResource>();
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						OfferWall info = parser_one(array.get(i).toString());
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
	 * Parses one raw entry object and always tags it Offer_Wall_List.
	 */
	public static OfferWall parser_one(String json) {
		OfferWall info = new Gson().fromJson(json, OfferWall.class);
		info.dataType = DataType.Offer_Wall_List;
		return info;
	}

}
