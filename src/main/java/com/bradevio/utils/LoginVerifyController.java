/*
 * Runs WeChat authorization through the Umeng social SDK, then either logs in or binds the current
 * account with the WeChat identity. verify_weixin requests an OAuth grant, keeps the access token
 * and fetches the platform profile. It then deletes the local grant, copies the profile fields
 * into static fields and calls WXLogin or WXBind according to requestType, which the caller must
 * set first. Both requests go through NetworkController and report back through toasts, the shared
 * loading dialog, broadcasts and activity launches.
 */
package com.bradevio.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.bradevio.YktApplication;
import com.bradevio.account.register.RegisterActivity;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.UserInfo;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoginVerifyController {
	private UMSocialService mController;//第三方登录管理
	private LoadingTextDialog mLoadingDialog;
	private Activity mContext;
	/**
	 * Only "login" and "bind" lead anywhere; with the default "" a completed authorization fetches
	 * the profile and then does nothing further.
	 */
	public String requestType = "";//登录或绑定
	
	/**
	 * These fields are static, so the last authorization's values are shared by every instance and
	 * stay set after this controller is gone. WXLogin and WXBind read them rather than taking
	 * parameters.
	 */
	public static String openid;
	public static String unionid;
	public static String access_token;
	public static String nickname;
	public static String headimgurl;
	
	//提供获取UMSocialService的方法
	public UMSocialService getUMSocialService(){
		return mController;
	}
	
	public LoginVerifyController(Activity context) {
		mContext = context;
		initTools();
	}
	
	/**
	 * 初始化各种工具
	 */
	private void initTools() {
		// 微信登陆
		UMWXHandler wxHandler = new UMWXHandler(mContext ,Constants.WX_appId,Constants.WX_appSecret);
		wxHandler.addToSocialSDK();
		// 微信朋友圈分享
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext,Constants.WX_appId,Constants.WX_appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		mLoadingDialog = new LoadingTextDialog(mContext);
	}
	
	/**
	 * 验证微信授权，获取基本信息，再作其他处理，如绑定，登陆等
	 */
	public void verify_weixin(){
		//加载中
		mLoadingDialog.showForWait();
		mLoadingDialog.setTitle("加载中...");
		mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {//验证微信登陆授权
			@Override
			public void onStart(SHARE_MEDIA platform) {
				// The wait dialog only lasts until the SDK reports that authorization has started;
				// the cancel and error callbacks close it too.
				mLoadingDialog.dismiss();
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				mLoadingDialog.dismiss();
				Toast.makeText(mContext, "加载错误", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The token from the OAuth bundle is stored before the profile call because
				// WXLogin later sends it together with the openid.
				access_token = value.getString("access_token");
				
				mLoadingDialog.dismiss();		
				mController.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}
					
					@Override
					public void onComplete(int status, Map<String, Object> info) {						
						//验证授权完毕后，获取到信息，将原来的授权信息删除
						deleteOauth();
						// Only a 200 status with a non-null map goes on. Keys other than the four
						// copied are ignored, and a key missing from the map leaves that static
						// field holding its earlier value.
						if(status == 200 &&info != null){
							Set<String> keys = info.keySet();
							for (String key : keys) {
								if(key.equals("openid")){
									LoginVerifyController.openid = info.get(key).toString();
								}else if(key.equals("headimgurl")){
									LoginVerifyController.headimgurl = info.get(key).toString();
								}else if(key.equals("nickname")){
									nickname = info.get(key).toString();
								}
								else if(key.equals("unionid")){
									unionid = info.get(key).toString();
								}
							}							
							//微信verify
							if(requestType.equals("login")){
								WXLogin();
							}else if(requestType.equals("bind")){
								WXBind();
							}							
						} else{
							Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				mLoadingDialog.dismiss();
			}
		});		
	}
	/**
	 * 删除微信授权
	 */
	private void deleteOauth() {
		mController.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener(){
			@Override
			public void onStart() {}
			@Override
			public void onComplete(int status, SocializeEntity entity) {}
		});
	}
	
	/**
	 * 微信登陆
	 */
	private void WXLogin(){
		mLoadingDialog.showForWait();
		mLoadingDialog.setTitle("登录中...");
		Map<String,String> params = new HashMap<String,String>();
		params.put("access_token", access_token);
		params.put("openid", openid);
		NetworkController.getInstance().loginWX(params, new NetworkCallBack() {			
			@Override
			public void response(String response) {
				mLoadingDialog.dismiss();
				// A null parse result falls through both checks with no message. A failed login
				// whose errcode is user_WXIsNotExist opens RegisterActivity with true instead of
				// showing the server message.
				UserInfo userInfo = UserInfo.parser(response);
				if(userInfo!=null && userInfo.success){
					YktApplication.get().setUserInfo(userInfo);
					BroadcastManager.sendUserLogin();
					ActivityMain.start(mContext);
					//跳至主页
				}
				if(userInfo!=null && !userInfo.success){
					if(userInfo.errcode == Constants.user_WXIsNotExist){
						RegisterActivity.start(mContext, true);
						//跳注册界面
					}else{
						ToastUtil.getInstance(mContext).makeText(userInfo.message);
					}
				}
			}
			@Override
			public void error(int errorCode, String errorLog) {
				mLoadingDialog.dismiss();
				ToastUtil.getInstance(mContext).makeText(errorLog);
			}
		});
	}
	
	/**
	 * 微信绑定
	 */
	private void WXBind(){
		// The bind request carries the profile's openid and unionid plus the app's current session
		// token, not the WeChat access token.
		Map<String,String> params = new HashMap<String ,String>();
		params.put("openid", openid);
		params.put("unionid", unionid);
		params.put("token", YktApplication.get().token);
		NetworkController.getInstance().WXBind(params, new NetworkCallBack() {
			
			@Override
			public void response(String response) {
				mLoadingDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(response);
					String data = obj.optString("data");
					// On success the "data" string is parsed into a UserInfo that replaces the
					// stored user, and BroadcastManager.sendActionWXBind is called. A failure with
					// any errcode other than user_WXIsExist shows no message.
					if(obj.optBoolean("success")){
						UserInfo userInfo = UserInfo.parser_userinfo(data);
						YktApplication.get().setUserInfo(userInfo);
						ToastUtil.getInstance(mContext).makeText("绑定成功");
						BroadcastManager.sendActionWXBind();
					}else{
						if (obj.optInt("errcode") == Constants.user_WXIsExist) {
							ToastUtil.getInstance(mContext).makeText("当前微信号已绑定其他账号！");
						}						
					}
				} catch (Exception e) {
					ToastUtil.getInstance(mContext).makeText("绑定异常");
				}
			}
			
			@Override
			public void error(int errorCode, String errorLog) {
				mLoadingDialog.dismiss();
				ToastUtil.getInstance(mContext).makeText(errorLog);	
			}
		});
		mLoadingDialog.showForWait();
	}
}
