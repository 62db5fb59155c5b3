// Stand-in for the Umeng social SDK: WeChat (or, with setToCircle, WeChat Moments) platform handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private static final int REQUEST_CODE_WEIXIN = 0x7a01;
	private static final int REQUEST_CODE_CIRCLE = 0x7a02;

	public final String appId;
	public final String appSecret;
	private boolean mToCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public UMWXHandler setToCircle(boolean toCircle) {
		mToCircle = toCircle;
		return this;
	}

	@Override
	public int getRequestCode() {
		return mToCircle ? REQUEST_CODE_CIRCLE : REQUEST_CODE_WEIXIN;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}
}
