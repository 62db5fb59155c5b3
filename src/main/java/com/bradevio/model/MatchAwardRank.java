/*
 * Holds one ranking row with team, school, rank and points for a game. Parses a list of them from
 * a response's "data" array via Gson.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class MatchAwardRank extends BaseResource {

	private static final long serialVersionUID = 1L;
	public int game_id;
	public int team_id;
	public int school_id;
	public String game_name;
	public String team_name;
	public String school_name;
	public int rank;
	public int points;
	public int num;

	public MatchAwardRank() {
		dataType = DataType.DT_MatchAwardRank;
	}

	/**
	 * Returns null when "data" is empty or parsing fails; each entry gets DT_MatchAwardRank from
	 * the no-arg constructor.
	 */
	public static List<MatchAwardRank> parser(String json) {
		try {
			String data = new JSONObject(json).optString("data");
			if (!TextUtils.isEmpty(data)) {
				return new Gson().fromJson(data, new TypeToken<List<MatchAwardRank>>() {
				}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}

}
