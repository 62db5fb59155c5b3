/*
 * Holds a user's coin totals from shares, comments and views, both all-time and for today. parser
 * follows the same response handling as Article.parser: it reads "success" and "message" from the
 * outer JSON object and the totals from "data".
 */
package com.bradevio.wanshe.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.model.BaseResource;

import org.json.JSONObject;

public class Record extends BaseResource{
	private static final long serialVersionUID = 1L;
	public int all_share_coins;
	public int all_comment_coins;
	public int all_view_coins;
	public int today_share_coins;
	public int today_comment_coins;
	public int today_view_coins;
	public Record(){
		this.dataType = DataType.DT_LIST_Record;
	}
	public static Record parser(String json){
		Record record = null;
		do{
			try {
				JSONObject jo = new JSONObject(json);
				boolean success = jo.optBoolean("success");
				if(success){
					String data = jo.optString("data");
					if(TextUtils.isEmpty(data)){
						// A successful response with empty "data" yields null rather than a zeroed
						// Record.
						return null;
					}
					record = new Gson().fromJson(data, Record.class);
				}else{
					// On failure, every coin total stays 0 and only message and success are
					// meaningful.
					record = new Record();
				}
				record.message = jo.optString("message");
				record.success = success;
			} catch (Exception e) {
				// Any JSON or Gson error is swallowed, so callers must null-check the result.
				record = null;
			}
		}while(false);
		return record;
	}
}
