/*
 * Turns a sign-in response whose "data" member is an array of records into a list of SignInfo
 * objects, each tagged with the caller's DataType. parser_list walks the array and hands each
 * element's JSON text to parserObject, which decodes it with Gson.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInfo extends BaseResource {

	private static final long serialVersionUID = 1L;

	/**
	 * {"ts":"1430746743000","dt":20150504,"uid":103,"week":5,"coins":30}
	 */

	public SignInfo() {
		super();
		dataType = DataType.DT_SignInfo;
	}

	public long ts;
	public int dt;
	public int uid;
	public int week;
	public int coins;

	private static SignInfo parserObject(String data, DataType dataType) {
		SignInfo info = null;

		if (!TextUtils.isEmpty(data)) {
			info = new Gson().fromJson(data, SignInfo.class);
			// Overrides the DT_SignInfo default that the constructor set.
			info.dataType = dataType;
		}
		return info;
	}

	public static List<SignInfo> parser_list(String responseContent,
			DataType dataType) {
		List<SignInfo> list = null;
		try {
			JSONObject obj = new JSONObject(responseContent);
			JSONArray jsonArray = obj.getJSONArray("data");
			// An empty "data" array yields an empty list. A missing or non-array "data" makes
			// getJSONArray throw, and the catch below turns that into null.
			list = new ArrayList<SignInfo>();

			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					SignInfo info = parserObject(jsonArray.get(i)
							.toString(), dataType);
					list.add(info);
				}
			}
		} catch (Exception e) {
			// A failure part way through discards the whole list, so callers get either every
			// record or null.
			list = null;
		}
		return list;
	}
}
