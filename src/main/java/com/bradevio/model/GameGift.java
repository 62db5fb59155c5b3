/*
 * Models a game with its gift packs. Parses either a list from a response's "data" array or a
 * single object from raw JSON.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class GameGift extends BaseResource {

	private static final long serialVersionUID = 1L;

	public int game_id;
	public String game_name;
	public String logo;
	public int all_gift_num;
	public int game_type;
	public int user_num;
	public int is_hot;
	public int has_hot_gift;
	public int free_gift_num;
	public String description;
	public List<Gift> gifts;
	
	//这是是否展开开关信息
	public boolean isSpreadOut = false;

	public GameGift() {
		dataType = DataType.DT_LIST_Tab_Game_List;
	}

	public static List<GameGift> parser_list(String json) {
		try {
			String data = new JSONObject(json).optString("data");
			if (!TextUtils.isEmpty(data)) {
				// Gson fills the nested gifts list too. The no-arg constructors tag the game
				// DT_LIST_Tab_Game_List and each Gift DT_LIST_Tab_Game_Gift_List.
				return new Gson().fromJson(data, new TypeToken<List<GameGift>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the object JSON itself, not a wrapped response, and does not catch Gson errors.
	 */
	public static GameGift parser_one(String json) {
		return new Gson().fromJson(json, GameGift.class);
	}

}
