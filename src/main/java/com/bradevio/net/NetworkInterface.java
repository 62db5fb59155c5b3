/*
 * Lists the server operations the app can request. Most take their request fields as a string map,
 * and each reports back through a NetworkCallBack with either the response text or an error code
 * and message. NetworkController and VolleyHttpClient both implement it, and the controller
 * forwards each call to the client.
 */
package com.bradevio.net;

import java.util.Map;

public  interface NetworkInterface {

	//-----------------------开启页面文件----------------------//
	//获取配置文件信息
	public void getConfig(NetworkCallBack callBack);
	
	//-----------------------账号功能类----------------------//
	/**
	 * <p>注册</p>
	 * @param params
	 * @param callBack
	 */
	public void register(Map<String,String> params, NetworkCallBack callBack) ;
	
	/**
	 * <p>忘记密码</p>
	 * @param params
	 * @param callBack
	 */
	public void forgetPassword(Map<String,String> params, NetworkCallBack callBack) ;
	
	/**
	 * <p>登录</p>
	 * @param params
	 * @param callBack
	 */
	public void login(Map<String,String> params, NetworkCallBack callBack) ;
	/**
	 * Takes its fields in params like login; NetworkController passes the call straight through.
	 */
	public void loginWX(Map<String,String> params, NetworkCallBack callBack) ;
	public void phone_vcode(Map<String,String> params, NetworkCallBack callBack) ;
	
	/**
	 * <p>完善玩社号</p>
	 * @param params
	 * @param callBack
	 */
	public void completeUserinfo(Map<String,String> params, NetworkCallBack callBack) ;
	
	//-----------------------社区功能类----------------------//
	public void articleDetail(Map<String,String> params, NetworkCallBack callBack);
	/**
	 * The map carries whatever query fields the server expects; the interface does not fix the
	 * keys, so callers and the implementation must agree on them.
	 */
	public void articles(Map<String,String> params, NetworkCallBack callBack);
	public void allArticles(Map<String,String> params, NetworkCallBack callBack);
	public void doSection(Map<String,String> params, NetworkCallBack callBack);
	public void artComments(Map<String,String> params, NetworkCallBack callBack);
	
	//-----------------------用户功能类----------------------//
	public void collectArticle(Map<String,String> params, NetworkCallBack callBack);
	public void comment(Map<String,String> params, NetworkCallBack callBack);
	
	/**
	 * <p>分享文章</p>
	 * @param params
	 * @param callBack
	 */
	public void shareArticle(Map<String,String> params, NetworkCallBack callBack);
	public void viewArticle(Map<String,String> params, NetworkCallBack callBack);
	
	//获取横幅
	public void banner(NetworkCallBack callBack);
	public void allSections(Map<String,String> params, NetworkCallBack callBack);
	public void getHomeProfile(Map<String,String> params, NetworkCallBack callBack);
	public void delArticle(Map<String,String> params, NetworkCallBack callBack);
	public void delComment(Map<String,String> params, NetworkCallBack callBack);
	public void getGameGifts(Map<String,String> params, NetworkCallBack callBack);
	public void getGiftInfo(Map<String,String> params, NetworkCallBack callBack);
	public void getGiftsByGameId(Map<String,String> params, NetworkCallBack callBack);
	public void getMySections(Map<String,String> params, NetworkCallBack callBack);
	public void giftCharge(Map<String,String> params, NetworkCallBack callBack);
	/**
	 * Like banner, this takes only a callback.
	 */
	public void getMyGifts(NetworkCallBack callBack);
	public void getMatchGuessList(Map<String,String> params, NetworkCallBack callBack);
	public void getMatchGuessMyList(Map<String,String> params, NetworkCallBack callBack);
	public void getMatchGuessBuy(Map<String,String> params, NetworkCallBack callBack);
	public void getNotification(Map<String,String> params, NetworkCallBack callBack);
	public void WXBind(Map<String,String> params, NetworkCallBack callBack);
	public void getTaskStatus(Map<String,String> params, NetworkCallBack callBack);
	public void shareApp(Map<String,String> params, NetworkCallBack callBack);
	public void getWansheCategories(Map<String,String> params, NetworkCallBack callBack);
	/**
	 * Adding an operation here needs a matching method in NetworkController and in
	 * VolleyHttpClient, since both implement this interface.
	 */
	public void articleSupport(Map<String,String> params, NetworkCallBack callBack);

}
