// Stand-in for the Umeng social SDK: sign-in and share service without network; one stand-in WeChat account per device, callbacks posted on the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.android.utils.DeviceId;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

	public static final int STATUS_OK = 200;
	/** Answer of getPlatformInfo for a platform that was not verified first. */
	public static final int STATUS_NOT_AUTHORIZED = -101;

	/** The last share posted through any service. */
	public static SocializeEntity lastShare;

	private final String mDescriptor;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Touched on the main thread only. */
	private final Set<SHARE_MEDIA> mAuthorized = new HashSet<SHARE_MEDIA>();

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Authorizes at once: onStart, then onComplete with access_token and openid in the bundle. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		final String deviceId = DeviceId.getDeviceId(context);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				mAuthorized.add(platform);
				Bundle value = new Bundle();
				// The token is made from the device id and the time, not issued by the platform as
				// in the Umeng SDK.
				value.putString("access_token", "token_" + deviceId + "_" + System.currentTimeMillis());
				value.putString("openid", "openid_" + deviceId);
				listener.onComplete(value, platform);
			}
		});
	}

	/** The profile of this device's account: openid, unionid, nickname, headimgurl. */
	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		final String deviceId = DeviceId.getDeviceId(context);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (!mAuthorized.contains(platform)) {
					listener.onComplete(STATUS_NOT_AUTHORIZED, null);
					return;
				}
				// The profile is built from the device id, not fetched; a device id ending in a1b2
				// gives the nickname 微信用户a1b2. The Umeng SDK returns the signed-in account's own
				// profile.
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("openid", "openid_" + deviceId);
				info.put("unionid", "unionid_" + deviceId);
				info.put("nickname", "微信用户" + deviceId.substring(Math.max(0, deviceId.length() - 4)));
				info.put("headimgurl", "http://wx.example/headimg/" + deviceId + ".png");
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	public void deleteOauth(Context context, final SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				mAuthorized.remove(platform);
				listener.onComplete(STATUS_OK, new SocializeEntity(mDescriptor, platform, null, null, null));
			}
		});
	}

	/** Posts the link to the platform: always succeeds (status 200) and is kept in lastShare. */
	public void postShare(final SHARE_MEDIA platform, String title, String content, String url,
			final SocializeListeners.SnsPostListener listener) {
		final SocializeEntity entity = new SocializeEntity(mDescriptor, platform, title, content, url);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				lastShare = entity;
				listener.onComplete(platform, STATUS_OK, entity);
			}
		});
	}
}
