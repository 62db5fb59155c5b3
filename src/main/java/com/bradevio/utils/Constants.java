/*
 * Static values shared across the app: the WeChat app credentials passed to the WeChat handlers in
 * LoginVerifyController, numeric section category ids, activity status labels, a user role value,
 * server return codes and a section type enum. The fields are public and not final, so any class
 * can reassign them at runtime.
 */
package com.bradevio.utils;

public class Constants {
	/*******************************************************************************/
	/*******************************登录相关参数*************************************/
	/*******************************************************************************/
	/**微信*/
    public static String WX_appId="YOUR_WX_APP_ID";
    /**
     * These are read each time LoginVerifyController builds its two UMWXHandler instances, so a
     * change applies only to controllers created afterwards.
     */
    public static String WX_appSecret="YOUR_WX_APP_SECRET";
    
    /*******************************************************************/
    /*******************************分类相关参数*************************/
    /*******************************************************************/
    public static int section_category_game = 1;
    public static int section_category_match = 2;
    public static int section_category_school = 3;
    public static int section_category_nvshen = 4;
    public static int section_category_benefit = 5;
    public static int section_category_bagua = 6;
    
    /******************************************************************/
    /******************************动作相关参数************************/
    /******************************************************************/
    //活动状态
    public static String action_status[]={"进行中","已结束"};
    
    /*******************************************************************************/
    /*******************************女神相关参数************************************/
    /*******************************************************************************/
    public static int userrole_nvshen = 1;//角色类型
    
    /*******************************************************************************/
    /******************************返回码相关参数************************************/
    /*******************************************************************************/
    public static int user_isExist = 10000;//用户已存在
    /**
     * LoginVerifyController compares the WeChat login response's errcode with user_WXIsNotExist to
     * open registration. It compares the bind response's errcode with user_WXIsExist to warn that
     * the WeChat account is already bound elsewhere.
     */
    public static int user_isNotExist = 10001;//用户不存在
    public static int user_WXIsExist = 10002;//微信绑定时，该微信号已经存在
    public static int user_WXIsNotExist = 10003;//微信登录时，该微信号不存在
    public static int user_hasBindWX = 10005;//该账号已绑定微信
    
    /*******************************************************************************/
    /******************************分类相关参数**************************************/
    /*******************************************************************************/
    public enum section_type{//分区类型
    	all,duanyou,yeyou,shouyou
    }
}
