/*
 * Holds a feed response: a list of top articles plus a paged block of normal articles. It is built
 * from the JSON's "data" object by Gson, and success and message are copied from the outer object.
 */
package com.bradevio.wanshe.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.model.BaseResource;

import java.util.List;

import org.json.JSONObject;

public class Articles extends BaseResource{
	private static final long serialVersionUID = 1L;
	public NormalArticles normal_articles;
	public List<Article> top_articles;
	public static Articles parser(String json){
		Articles articles = null;
		do{
			try {
				JSONObject jo = new JSONObject(json);
				boolean success = jo.optBoolean("success");
				if(success){
					String data = jo.optString("data");
					if(TextUtils.isEmpty(data)){
						// A successful response without data gives null, not an empty Articles.
						return null;
					}
					articles = new Gson().fromJson(data, Articles.class);
				}else{
					// A failed response still returns an object so its message reaches the caller.
					articles = new Articles();
				}
				articles.message = jo.optString("message");
				articles.success = success;
			} catch (Exception e) {
				e.printStackTrace();
				articles = null;
			}
		}while(false);
		return articles;
	}
}
