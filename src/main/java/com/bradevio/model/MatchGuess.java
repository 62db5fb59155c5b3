/*
 * Models one match-guess record, covering both the match itself and the user's stake and outcome.
 * Parses a response's "data" array into a list tagged with the caller's DataType. ItemMatchGuess
 * and ItemMatchGuessMine read these fields to render rows.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchGuess extends BaseResource {

	private static final long serialVersionUID = 1L;

	public int fight_id;
	public int game_id;
	public int team_id;
	public int opponent_id;
	public int buy_coins;
	public int team_points;
	public int opponent_points;
	public String game_logo;
	public String game_name;
	public String start_time;
	public String end_time;
	public String team_name;
	public String opponent_name;
	public int status;
	public int school_id;
	public String school_name;
	public int team_win_games;
	public int team_lost_games;
	public int opponent_win_games;
	public int opponent_lost_games;
	public int team_buy_coins;
	public int opponent_buy_coins;
	public int coins;
	public int win_coins;
	/**
	 * Holds the id of the side the stake went on; ItemMatchGuessMine compares it with team_id and
	 * opponent_id.
	 */
	public int buy_team_id;

	public static List<MatchGuess> parser_list(String json, DataType dataType) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				JSONArray array = o.getJSONArray("data");
				List<MatchGuess> list = new ArrayList<MatchGuess>();
				// Empty input, a missing "data" array or any failure returns null; an empty array
				// returns an empty list.
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						MatchGuess info = parser_one(array.get(i).toString(), dataType);
						list.add(info);
					}
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static MatchGuess parser_one(String json, DataType dataType) {
		MatchGuess info = new Gson().fromJson(json, MatchGuess.class);
		info.dataType = dataType;
		return info;
	}

}
