/*
 * Sends one app-wide broadcast per event, each identified by an action name from
 * BroadcastConstant. Every public method builds a bare Intent, sets its action and passes it to
 * the private sendBroadcast, which hands it to the application object's sendBroadcastAsync. Only
 * the list-change method adds an extra.
 */
package com.bradevio.broadcast;

import android.content.Intent;

import com.bradevio.YktApplication;

public class BroadcastManager implements BroadcastConstant{
	
	public static void sendRefreshMain() {
		Intent intent = new Intent();
		intent.setAction(ACTION_MAIN_REFRESH);
		sendBroadcast(intent);
	};
	
	public static void sendUserLogin() {
		Intent intent = new Intent();
		intent.setAction(ACTION_LOGIN);
		sendBroadcast(intent);
	}
	
	public static void sendUserLogout() {
		Intent intent = new Intent();
		intent.setAction(ACTION_LOGOUT);
		sendBroadcast(intent);
	}
	
	/**
	 * 现暂无提供信息，如用到再加参数。
	 * @param sortID
	 */
	public static void sendActionDeleteArticle(int sortID) {
		Intent intent = new Intent();
		intent.setAction(ACTION_DELETE_ARTICLE);
		sendBroadcast(intent);
	}
	
	public static void sendActionArticle() {
		Intent intent = new Intent();
		intent.setAction(ACTION_POST_ARTICLE);
		sendBroadcast(intent);
	}
	
	public static void sendActionArticleSupported() {
		Intent intent = new Intent();
		intent.setAction(ACTION_SUPPORT_ARTICLE);
		sendBroadcast(intent);
	}
	
	public static void sendActionArticleComment() {
		Intent intent = new Intent();
		intent.setAction(ACTION_COMMENT_ARTICLE);
		sendBroadcast(intent);
	}
	
	public static void sendActionSign() {
		Intent intent = new Intent();
		intent.setAction(ACTION_SIGNED);
		sendBroadcast(intent);
	}
	
	public static void sendActionWansheSelected() {
		Intent intent = new Intent();
		intent.setAction(ACTION_WANSHE_SELECTED);
		sendBroadcast(intent);
	}
	
	public static void sendActionUserInfoEdit() {
		Intent intent = new Intent();
		intent.setAction(ACTION_USERINFO_EDIT);
		sendBroadcast(intent);
	}
	
	public static void sendActionMatchGuessBuy() {
		Intent intent = new Intent();
		intent.setAction(ACTION_MATCH_GUESS_BUY);
		sendBroadcast(intent);
	}
	
	public static void sendActionWXBind() {
		Intent intent = new Intent();
		intent.setAction(ACTION_WX_BIND);
		sendBroadcast(intent);
	}

	public static void sendActionWansheAllListChanged(int type) {
		Intent intent = new Intent();
		intent.setAction(ACTION_WANSHE_AllLIST_CHANGE);
		// Receivers must read the int under the key "type"; it is the only extra any method here
		// puts on an intent.
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}
	
	/**
	 * Single point through which every send passes, so how broadcasts are delivered can be changed
	 * here without touching the public methods.
	 */
	private static void sendBroadcast(Intent intent) {
		YktApplication.get().sendBroadcastAsync(intent);
	}
}
