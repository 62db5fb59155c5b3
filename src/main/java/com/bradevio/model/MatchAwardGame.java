/*
 * Holds a name and logo entry and parses a list of them from a response's "data" array with Gson.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class MatchAwardGame extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String name;
	public String logo;

	public MatchAwardGame() {
		dataType = DataType.DT_MatchAwardGame;
	}

	/**
	 * Returns null on empty "data" or any failure. Gson's use of the no-arg constructor tags each
	 * entry DT_MatchAwardGame.
	 */
	public static List<MatchAwardGame> parser(String json) {
		try {
			String data = new JSONObject(json).optString("data");
			if (!TextUtils.isEmpty(data)) {
				return new Gson().fromJson(data, new TypeToken<List<MatchAwardGame>>() {
				}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}

}
