/*
 * Models an article from the server and turns JSON responses into Article objects. Each parser
 * reads a top-level object, deserializes its "data" part with Gson and tags results with a
 * DataType so list adapters can tell item kinds apart. Parsing errors are caught and reported as a
 * null return instead of an exception.
 */
package com.bradevio.wanshe.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.model.BaseResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Article extends BaseResource{
	private static final long serialVersionUID = 1L;
	public class Config extends BaseResource{
		private static final long serialVersionUID = 1L;
		public int view_coin;
		public int share_coin;
		public int comment_coin;
	}
	
	public int editable;
	public String title;
	public String[] images;
	public String content;
	public String author;
	public String author_logo;
	public int view_num;
	public int store_num;
	public int comment_num;
	public int support_num;
	public long create_time;
	public Config config;
	public int coins;
	public int user_role;
	public int store_art;
	public int taken_view_coin;
	public int taken_share_coin;
	public int section_category;
	public String section_logo;
	public String section_name;
	public int supported;
	
	public Article(){
		this.dataType = DataType.DT_LIST_Articles;
	}
	
	/**
	 * Returns null for malformed JSON or for a successful response with empty "data". A response
	 * with "success" false yields an empty Article that only carries success and message, so
	 * callers can still show the server's message.
	 */
	public static Article parser(String json){
		Article article = null;
		do{
			try {
				JSONObject jo = new JSONObject(json);
				boolean success = jo.optBoolean("success");
				if(success){
					String data = jo.optString("data");
					if(TextUtils.isEmpty(data)){
						return null;
					}
					article = new Gson().fromJson(data, Article.class);
				}else{
					article = new Article();
				}
				// Set after Gson runs because these values come from the outer response, not from
				// "data".
				article.success = success;
				article.message = jo.optString("message");
			} catch (Exception e) {
				article = null;
			}
		}while(false);
		return article;
	}
	
	/**
	 * Expects "data" to be a JSON array. Each element is deserialized on its own and tagged with
	 * dt, replacing the constructor's default type. An empty array gives an empty list, while
	 * missing "data" or any bad element gives null. "success" is not checked.
	 */
	public static List<Article> parser_list(String json, DataType dt){
		try {
			String data = new JSONObject(json).optString("data");
			if(!TextUtils.isEmpty(data)){
				List<Article> list = new ArrayList<Article>();
				JSONArray ja = new JSONArray(data);
				if(ja!=null){
					for(int i=0;i<ja.length();i++){
						String sub = ja.getString(i);
						Article s = new Gson().fromJson(sub, Article.class);
						s.dataType = dt;
						list.add(s);
					}
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Expects "data" to be an object holding an "articles" array. Unlike parser, a false "success"
	 * returns null here. A missing "data" object or "articles" array throws inside the try, which
	 * also ends in null.
	 */
	public static List<Article> parser_my_list(String json, DataType dt){
		try {
			JSONObject jo = new JSONObject(json);
			boolean success = jo.optBoolean("success");
			jo = jo.optJSONObject("data");
			if(success){
				JSONArray ja = jo.getJSONArray("articles");
				List<Article> list = new ArrayList<Article>();
				if(ja!=null){
					for(int i=0;i<ja.length();i++){
						String sub = ja.getString(i);
						Article s = new Gson().fromJson(sub, Article.class);
						s.dataType = dt;
						list.add(s);
					}
				}
				return list;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
