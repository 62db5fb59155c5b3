/*
 * Describes one banner with its image, note and an action type plus URL, and parses a list of
 * banners from a response's "data" array.
 */
package com.bradevio.wanshe.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.model.BaseResource;

import java.util.List;

import org.json.JSONObject;

public class Banner extends BaseResource{
	private static final long serialVersionUID = 1L;
	public String name;
	public String image_url;
	public String note;
	public int action_type;
	public String action_url;
	
	public Banner(){
		this.dataType = DataType.DT_LIST_Banner;
	}
	
	public static List<Banner> parser(String json){
		try {
			String data = new JSONObject(json).optString("data");
			if(!TextUtils.isEmpty(data)){
				// A TypeToken supplies the generic list type, which a plain class literal cannot
				// express because of type erasure.
				return new Gson().fromJson(data, new TypeToken<List<Banner>>(){}.getType());
			}
		} catch (Exception e) {
		}
		// Reached when "data" is empty or the JSON is invalid. "success" is never read.
		return null;
	}
}
