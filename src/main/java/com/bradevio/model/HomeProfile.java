/*
 * Parses the home-screen profile counts from a response's "data" object with Gson.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class HomeProfile extends BaseResource {

	private static final long serialVersionUID = 1L;

	public int total_user;
	public int gift_num;
	public int avilable_coins;
	public int coins_rank;
	public int total_coins;
	public int total_coins_rank;
	public int owned_articles;
	public int lottery_num;
	public int collected_articles;

	/**
	 * Returns null for empty input, an empty "data" value or any parse error. The top-level
	 * success and message are not copied into the result.
	 */
	public static HomeProfile parser(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject object;
			try {
				object = new JSONObject(json);
				String value = object.optString("data");
				if (!TextUtils.isEmpty(value)) {
					return new Gson().fromJson(value, HomeProfile.class);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

}
