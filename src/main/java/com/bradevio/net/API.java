/*
 * Holds the client's endpoint URLs as static strings, each built at class load by appending a
 * fixed path to one of two hosts read from system properties. Setting bradevio.base_url or
 * bradevio.match_url before the class is first used points the client elsewhere. Every derived
 * field is computed once, so changing a host later leaves them unchanged. The two host fields must
 * stay declared first, because static fields initialize in textual order and forward references to
 * them are rejected.
 */
package com.bradevio.net;

public class API {

	/*** 获取基础的API链接 ***/
	public static String base_url = System.getProperty("bradevio.base_url", "https://api.playclub.example/");

	/*** The match host's pages ***/
	public static String match_url = System.getProperty("bradevio.match_url", "http://es.playclub.example/");

	/**
	 * Paths have no leading slash, so a host given through the properties must end in a slash. The
	 * signup page is built on base_url, while the ranking and award pages use match_url.
	 */
	public static String match_signup_url = base_url + "es/signup";
	public static String match_rank_url = match_url + "game/ranking";
	public static String match_award_url = match_url + "welfare/award";
	
	/**
	 * These fields are public and not final, so any code can reassign one. Reassigning a field
	 * affects only that field, not others built from the same host.
	 */
	public static String article_share_url = base_url + "view/article";
	public static String myfund = base_url + "task/list";
	public static String get_yy = base_url + "game/yy";
	public static String config = base_url + "game/config";
	public static String charge = base_url + "game/charge";

	public static String search = base_url + "game/search";
	public static String user_info = base_url + "user/info";
	public static String checkUpdate = base_url + "android/checkUpgrade";
	public static String signInfo = base_url + "tools/signInfo";
	public static String signIn = base_url + "tools/signin";
	public static String share = base_url + "fund/share";
	public static String phone_vcode = base_url + "user/vcode";
	public static String forget = base_url + "user/forgetPwd";
	public static String resetPassword = base_url + "user/reset_password";
	public static String task_status = base_url + "task/status";
	public static String faq = base_url + "tools/faq";
	public static String shareUrl = base_url + "user/shareUrl";
	public static String sdkErrMsg = base_url + "tools/sdkErrMsg";
	public static String my_gift = base_url + "user/myGift";
	public static String ticket = base_url + "tools/ticket";
	public static String nativeApp = base_url + "tools/pkg";
	public static String campain_list = base_url + "campain/list";
	public static String campain_charge = base_url + "campain/charge";
	public static String cancel_charge = base_url + "game/cancelCharge";

	public static String feedback = base_url + "user/feedback";
	public static String about = base_url + "tools/about";
	public static String do_section = base_url + "bbs/do_section";
	public static String viewart = base_url + "bbs/viewart";
	public static String articles = base_url + "bbs/articles";
	public static String allArticles = base_url + "bbs/allArticles";
	public static String articleDetail = base_url + "bbs/artinfo";

	public static String artComments = base_url + "bbs/art_comments";
	public static String share_art = base_url + "bbs/share";
	public static String comment = base_url + "bbs/comment";
	public static String banner = base_url + "bbs/banner";

	public static String Register = base_url + "user/regUser";
	public static String complete_userinfo = base_url + "user/changeUserInfo";
	public static String profile = base_url + "user/profile";
	public static String Login = base_url + "user/login";
	public static String LoginWX = base_url + "user/wxlogin";

	/**
	 * my sections & sections & grab sections...
	 */
	public static String my_sections = base_url + "bbs/mySections";
	public static String addArticle = base_url + "bbs/add_article";
	public static String sections_tag = base_url + "bbs/getSectionsByTag";
	public static String collect_art = base_url + "bbs/collect_art";

	public static String game_gifts = base_url + "game/gameGifts";
	public static String gift_info = base_url + "game/giftInfo";

	public static String get_gifts_by_gameid = base_url + "game/getGiftsByGameId";
	public static String gift_charge = base_url + "game/giftCharge";
	public static String uploadImage = base_url + "tools/uploadImg";
	public static String del_article = base_url + "bbs/del_article";
	public static String del_comment = base_url + "bbs/del_comment";
	public static String my_article = base_url + "bbs/myArticles";
	public static String actioncenter = base_url + "promotion/campaign";
	public static String uploadLogo = base_url + "user/uploadLogo";
	public static String notification = base_url + "tools/notification";


	/**
	 * The es endpoints use base_url rather than match_url, so only the three pages above follow
	 * the match host setting.
	 */
	public static String match_award_game = base_url + "es/games";
	public static String match_award_rank = base_url + "es/rank";
	public static String match_guess_list = base_url + "es/lotteries";
	public static String match_guess_mylist = base_url + "es/myLotteries";
	public static String match_guess_buy = base_url + "es/buyLottery";
	
	
	public static String wanshe_category = base_url + "bbs/wscategories";
	public static String wanshe_article_support = base_url + "bbs/support";
	
}
