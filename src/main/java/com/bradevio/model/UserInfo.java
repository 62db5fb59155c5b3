/*
 * Decodes login and profile-refresh responses into UserInfo and keeps the session in preferences.
 * parser handles replies whose "data" holds a "user" object and a "token". refresh handles replies
 * whose "data" is the user itself. Both go through parser_userinfo, which saves the raw user JSON
 * under "user" and fills token from the stored "token" entry. Both also clean the server message
 * with convertMsg.
 */
package com.bradevio.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bradevio.YktApplication;
import com.bradevio.db.PreferenceUitl;

import org.json.JSONObject;

public class UserInfo extends BaseResource {

	private static final long serialVersionUID = 1L;

	public int coin_avilable;
	public String coin_tocost;
	public String coin_total;
	public String create_time;
	public String email;
	public int enabled;
	public String icon_url;

	public String last_update_time;
	public String mobile_number;
	public String nick_name;
	public String open_id;
	public String super_user_id;
	public String token;
	public int user_role;
	public String username;

	public static UserInfo parser(String responseContent) {
		try {
			if (TextUtils.isEmpty(responseContent))
				return null;
			UserInfo userInfo;
			JSONObject jObj = new JSONObject(responseContent);
			boolean success = jObj.optBoolean("success");
			int errcode = jObj.optInt("errcode");
			if (success) {
				String dataString = jObj.optJSONObject("data").optString("user");
				userInfo = parser_userinfo(dataString);
				// parser_userinfo has just filled token from preferences. This replaces it with
				// the fresh token and saves it, so a later refresh reads the new value. If the
				// user object was empty, parser_userinfo returned null, the dereference throws,
				// and parser returns null.
				userInfo.token = jObj.optJSONObject("data").optString("token");
				PreferenceUitl.getInstance(YktApplication.get()).saveString("token",userInfo.token);
			} else {
				userInfo = new UserInfo();
			}
			userInfo.success = success;
			// Only parser copies errcode; refresh leaves it at the field's default.
			userInfo.errcode = errcode;
			userInfo.message = convertMsg(jObj.optString("message")); 
			return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static UserInfo refresh(String responseContent) {
		try {
			if (TextUtils.isEmpty(responseContent))
				return null;
			UserInfo userInfo;
			JSONObject jObj = new JSONObject(responseContent);
			boolean success = jObj.optBoolean("success");
			if (success) {
				// Here the user object is "data" itself, unlike parser, where it sits under
				// data.user.
				String dataString = jObj.optString("data");
				userInfo = parser_userinfo(dataString);
			} else {
				userInfo = new UserInfo();
			}
			userInfo.success = success;
			userInfo.message = convertMsg(jObj.optString("message"));
			return userInfo;
		} catch (Exception e) {
		}
		return null;
		
	}
	
	public static UserInfo parser_userinfo(String response){
		UserInfo userInfo;
		try {
			// optString renders a JSON null as the text "null", so that case is treated like an
			// empty value.
			if(!TextUtils.isEmpty(response) && !"null".equals(response)){
				userInfo =  new Gson().fromJson(response, UserInfo.class);
				userInfo.token = PreferenceUitl.getInstance(YktApplication.get()).getString("token", null);
				// Every successful decode overwrites the saved "user" entry with the raw JSON just
				// read.
				PreferenceUitl.getInstance(YktApplication.get()).saveString("user",response);
			}else{
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return userInfo;
	}
	
	// Unwraps a message of the form ["text"] to its text
	private static String convertMsg(String msg){
		try {
			if(!TextUtils.isEmpty(msg)){
				// Example: for the message ["Bad code"], the opening marker is at 0, so text
				// starts at 2, and the closing marker is at 10, which gives Bad code. Text after
				// the first closing marker is dropped. A message lacking either marker comes back
				// unchanged. If the closing marker comes first, substring throws and the original
				// message is kept.
				if(msg.contains("[\"") && msg.contains("\"]"))
					msg = msg.substring(msg.indexOf("[\"")+2, msg.indexOf("\"]"));
			}
		} catch (Exception e) {
		}
		return msg;
	}

}
