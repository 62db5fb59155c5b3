/*
 * Declares the action strings that the broadcast sender puts on its intents; receivers must match
 * these exact strings to react to main refresh, login, logout, article, sign-in, selection,
 * profile, guess purchase, binding and list-change events. Implementing the interface, as
 * BroadcastManager does, lets a class use the names unqualified.
 */
package com.bradevio.broadcast;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written on each
 * constant change nothing.
 */
public interface BroadcastConstant {
	/**
	 * 主界面刷新
	 */
	public final static String ACTION_MAIN_REFRESH = "action_main_refresh";
	
	/**
	 * 登入
	 */
	public final static String ACTION_LOGIN = "action_login";
	
	/**
	 * 登出
	 */
	public final static String ACTION_LOGOUT = "action_logout";
	
	/**
	 * 帖子删除
	 */
	public final static String ACTION_DELETE_ARTICLE = "action_delete_article";
	
	/**
	 * 发帖
	 */
	public final static String ACTION_POST_ARTICLE = "action_post_article";
	
	/**
	 * 支持帖子
	 */
	public final static String ACTION_SUPPORT_ARTICLE = "action_support_article";
	
	/**
	 * 评论帖子
	 */
	public final static String ACTION_COMMENT_ARTICLE = "action_comment_article";
	
	/**
	 * 签到
	 */
	public final static String ACTION_SIGNED = "action_signed";
	
	/**
	 * 玩蛇精选
	 */
	public final static String ACTION_WANSHE_SELECTED = "action_wanshe_selected";
	
	/**
	 * 个人信息修改
	 */
	public final static String ACTION_USERINFO_EDIT = "action_userinfo_edit";
	
	/**
	 * 竞猜购买时发送
	 */
	public final static String ACTION_MATCH_GUESS_BUY = "action_match_guess_buy";
	
	/**
	 * 微信绑定
	 */
	public final static String ACTION_WX_BIND = "action_weixin_bind";
	
	/**
	 * 玩蛇全部列表数据变更，附带 int type
	 */
	public final static String ACTION_WANSHE_AllLIST_CHANGE = "action_wanshe_alllist_change";
}
