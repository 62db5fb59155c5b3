/*
 * Decodes the "data" array of a category response into WansheCategory objects that hold only a
 * name. Each carries the DT_WansheClass tag from its constructor. Empty input, a missing array and
 * any parse failure all give null.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;

import java.util.List;

import org.json.JSONObject;

public class WansheCategory extends BaseResource {
	
	private static final long serialVersionUID = 1L;
	public String name;
	
	public WansheCategory() {
		super();
		dataType = DataType.DT_WansheClass;
	}

	public static List<WansheCategory> parser(String respContent){
		try {
			if(!TextUtils.isEmpty(respContent)){
				JSONObject jObj = new JSONObject(respContent);
				return new Gson().fromJson(jObj.optString("data"), new TypeToken<List<WansheCategory>>() {
				}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}
	
}
