/*
 * Decodes the "data" array of a web-game response into Webgame entries with a name, description,
 * image and link, each tagged DT_WebgameList by the constructor. A missing "data" value or
 * malformed JSON returns null.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class Webgame extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String description;
	public String image_url;
	public String name;
	public String url;

	public Webgame() {
		super();
		dataType = DataType.DT_WebgameList;
	}

	public static List<Webgame> parser(String responseContent) {
		try {
			// There is no empty-input check here. An empty response makes the JSONObject
			// constructor throw, and execution reaches the null return.
			String dataString = new JSONObject(responseContent).optString("data");

			if (!TextUtils.isEmpty(dataString)) {
				return new Gson().fromJson(dataString, new TypeToken<List<Webgame>>() {}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}
}
