/*
 * Models a comment on an article, with the ids that link it to a user, an article and a parent
 * comment. Replies nest as child comments of the same type.
 */
package com.bradevio.wanshe.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.model.BaseResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Comment extends BaseResource{
	private static final long serialVersionUID = 1L;
	public int uid;
	public int article_id;
	public int comment_id;
	public String tag;
	public String content;
	public String author;
	public String author_logo;
	public long create_time;
	/**
	 * Nested replies are deserialized recursively by Gson into this same type.
	 */
	public ArrayList<Comment> child_comments;
	public int editable;
	public int article_uid;
	
	public Comment(){
		this.dataType = DataType.DT_LIST_Article_Comment;
	}
	
	/**
	 * Returns null when "data" is empty or the JSON cannot be parsed.
	 */
	public static List<Comment> parser(String json){
		try {
			String data = new JSONObject(json).optString("data");
			if(!TextUtils.isEmpty(data)){
				return new Gson().fromJson(data, new TypeToken<List<Comment>>(){}.getType());
			}
		} catch (Exception e) {
		}
		return null;
	}
}
