/*
 * Names the kinds of list data the app binds, each pairing a Chinese description with an integer
 * code exposed through getDesc and getCode.
 */
package com.bradevio.adapter.binder;

public enum DataType {

	/**
	 * User_Center_Task and User_Center_Charge share code 1003, so a code does not map back to a
	 * single constant.
	 */
	GameInfo("网游充值", 1001),Detail_Rate_List("兑换列表", 1002),User_Center_Task("任务记录", 1003),User_Center_Charge("兑换记录", 1003),
	Offer_Wall_List("积分墙列表", 1004),Ma_Rank_List("师傅排名列表", 1005),Apprentive_Rank_List("徒弟上贡列表", 1006),
	DT_LIST_GIFT("手游礼包", 1007),
	DT_LIST_MY_GIFT("我的礼包", 1008),
	DT_OfferWall_Data_Dl_Default("点乐广告数据", 1009),
	DT_OfferWall_Data_Dl_ShenDu("点乐深度数据", 1010),
	DT_OfferWall_Data_Dm_Default("多盟广告数据", 1011),
	DT_OfferWall_Data_Dm_ShenDu("多盟深度数据", 1012),
	DT_LIST_CAMPAIN_EVENT("活动奖励列表", 1013),
	DT_LIST_Top_Articles("置顶帖子列表", 1019),
	DT_LIST_Banner("Banner列表", 1020),
	DT_LIST_Record("玩舍记录", 1022),
	DT_LIST_CAMPAIN_HOME("首页任务记录", 1023),
	/**
	 * Codes are not in declaration order; these three come after 1023.
	 */
	DT_LIST_Articles("帖子列表", 1016),
	DT_LIST_Article_Comment("评论列表", 1017),
	DT_LIST_AllSection("所有版块列表", 1015),
	DT_LIST_MySections("我的版块列表", 1014),
	DT_LIST_RecommendSection("推荐玩舍列表", 1024),
	DT_LIST_Tab_Game_List("游戏列表", 1029),
	DT_LIST_Tab_Game_Gift_List("游戏礼包列表", 1030),
	DT_LIST_Collect_ARTICLE("我收藏的帖子列表", 1031),
	DT_LIST_MY_ARTICLE("我的帖子列表", 1032),
	DT_LIST_MY_YOUBA_DYNAMIC("我的玩舍动态列表", 1033),
	DT_LIST_Article_Image("发帖图片列表", 1034),
	DT_Main_OfferWall_Data_Dl_Default("首页推荐任务列表-点乐", 1037),
	DT_Main_OfferWall_Data_Dm_Default("首页推荐任务列表-多盟", 1038),
	DT_Main_Home_MatchList("首页赛事列表", 1039),
	DT_ActioncenterList("活动中心列表", 1040),
	DT_WebgameList("Web游戏列表", 1041),
	DT_Notification("公告列表", 1042),
	DT_SignInfo("签到信息", 1043),
	
	/**
	 * DT_MatchGuess and DT_MatchMyGuess share a description, as do the two award constants, so
	 * desc alone does not identify a constant.
	 */
	DT_MatchGuess("比赛竞猜", 1044),
	DT_MatchAwardGame("比赛奖金", 1045),
	DT_MatchAwardRank("比赛奖金", 1046),
	DT_MatchMyGuess("比赛竞猜", 1047),
	
	DT_WansheClass("玩舍分类", 1048),
	DT_Main_Home_Article("首页帖子列表", 1049),;

	private String desc;

	private int code;

	private DataType(String desc, int code) {
		this.desc = desc;
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public int getCode() {
		return code;
	}
}
