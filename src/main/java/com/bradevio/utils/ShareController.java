/*
 * Holds one share payload and posts it to a platform through the UMSocialService. The constructor
 * registers the WeChat handlers with the social SDK and fetches the service by its descriptor.
 * openShareWall, share_qzone and share_weixin_circle all end in share, which posts title, content
 * and url with the caller's listener.
 */
package com.bradevio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Shares one link (url, content, title) through the Umeng social service; the outcome goes to the
 * caller's SnsPostListener, where status 200 means the share was posted.
 */
public class ShareController {
	/**
	 * Parallel to WALL_NAMES: the index picked in the dialog selects the media at the same index,
	 * so both arrays must keep the same order and length.
	 */
	private static final SHARE_MEDIA[] WALL_MEDIA = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
	private static final String[] WALL_NAMES = {"微信好友", "微信朋友圈", "QQ好友", "QQ空间"};

	private Activity mActivity;
	private String mUrl;
	private String mContent;
	private String mTitle;
	private UMSocialService mController;

	public ShareController(Activity activity, String url, String content, String title) {
		mActivity = activity;
		mUrl = url;
		mContent = content;
		mTitle = title;
		// WeChat friends and Moments, set up as in LoginVerifyController
		new UMWXHandler(activity, Constants.WX_appId, Constants.WX_appSecret).addToSocialSDK();
		// Same app id and secret as the first handler; only setToCircle(true) sets them apart.
		new UMWXHandler(activity, Constants.WX_appId, Constants.WX_appSecret).setToCircle(true).addToSocialSDK();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	public UMSocialService getUMSocialService() {
		return mController;
	}

	/**
	 * Lets the user pick the platform from a list; the pick posts the share.
	 */
	public void openShareWall(final SocializeListeners.SnsPostListener listener) {
		new AlertDialog.Builder(mActivity).setTitle("分享到")
				.setItems(WALL_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(WALL_MEDIA[which], listener);
					}
				}).show();
	}

	public void share_qzone(SocializeListeners.SnsPostListener listener) {
		share(SHARE_MEDIA.QZONE, listener);
	}

	public void share_weixin_circle(SocializeListeners.SnsPostListener listener) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, listener);
	}

	private void share(SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
		mController.postShare(media, mTitle, mContent, mUrl, listener);
	}
}
