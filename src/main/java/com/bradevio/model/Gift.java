/*
 * Models a gift pack with two entry points. parser2Object unwraps a response's "data" object into
 * one Gift, and parser_list turns its "data" array into a list. Both go through parserObject,
 * which applies the caller's DataType over the constructor default.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gift extends BaseResource {

	private static final long serialVersionUID = 1L;

	public int game_id;
	public int gift_id;
	public String gift_name;
	public int game_type;
	public String gift_code;
	public String gift_range;
	public int money_charge;
	public String pay_period;
	public int has_area;
	public String area_example;
	public String game_account;
	public String game_area;
	public int gift_coin;
	public String game_name;
	public String account_example;
	public String gift_content;
	public int uid;
	public String logo;
	public int total_num;
	public int left_num;
	public int is_hot;
	public int process_time;
	public int status;
	public long charge_time;
	public long create_time;
	public long gift_st;
	public long gift_et;
	public String status_text;
	public String brief;
	public String description;
	public String platform;
	public String note;
	public String comment;

	public Gift() {
		dataType = DataType.DT_LIST_Tab_Game_Gift_List;
	}

	/**
	 * Empty input gives null without calling Gson; the type argument replaces the
	 * DT_LIST_Tab_Game_Gift_List default set by the constructor.
	 */
	private static Gift parserObject(String json, DataType type) {
		Gift gift = null;
		if (!TextUtils.isEmpty(json)) {
			gift = new Gson().fromJson(json, Gift.class);
			gift.dataType = type;
		}
		return gift;
	}

	/**
	 * 解析json, 获得data的单元实体
	 */
	public static Gift parser2Object(String json, DataType type) {
		Gift gift = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "data" key becomes an empty string, so parserObject returns null; non-JSON
			// input logs and returns null too.
			json = jsonObject.optString("data");
			gift = parserObject(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gift;
	}

	/**
	 * 解析json, 获得礼包列表
	 */
	public static List<Gift> parser_list(String json, DataType dataType) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			List<Gift> list = new ArrayList<Gift>();
			// Each element is turned back into text and parsed again. An empty array yields an
			// empty list, while errors log and return null.
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Gift info = parserObject(jsonArray.get(i).toString(), dataType);
					list.add(info);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
