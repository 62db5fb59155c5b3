/*
 * Lets a logged-in user share the app to WeChat Moments or Qzone for coins. On creation, initData
 * fetches which share tasks are finished and fills the coin labels. loadData fetches the share
 * link, text and title and builds a ShareController from them. Share taps are ignored until that
 * controller exists. A share the SDK reports with code 200 is reported to the server, and a
 * success reply marks that medium's label as finished. All requests share the inherited isLoading
 * flag and one loading dialog.
 */
package com.bradevio.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.Share;
import com.bradevio.model.Status;
import com.bradevio.net.API;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ShareController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_coin_weixin_cirle;
	private TextView tv_coin_qzone;
	private ShareController mShareController;
	private LoadingTextDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share);
		// The dialog must exist before initData and loadData run, since their listeners dismiss
		// it.
		dialog=new LoadingTextDialog(mContext);
		initView();
		initData();
		loadData();
	}

	private void initView() {
		((TextView) findViewById(R.id.include_head_papel_title)).setText("每日分享");
		tv_coin_weixin_cirle = ((TextView) findViewById(R.id.layout_share_tv_share_weinxin_circle_coin));
		tv_coin_qzone = ((TextView) findViewById(R.id.layout_share_tv_share_qzone_coin));
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		findViewById(R.id.layout_share_tv_share_weixin_circle)
				.setOnClickListener(this);
		findViewById(R.id.layout_share_tv_share_qzone).setOnClickListener(this);
	}

	/**
	 * Not guarded by isLoading, so it runs alongside initData, and whichever finishes first
	 * dismisses the shared dialog. Its listeners also clear isLoading.
	 */
	protected void loadData() {
		CustomStringRequest request = new CustomStringRequest(API.shareUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				isLoading=false;
				dialog.dismiss();
				Share info = Share.parser_one(response);
				// An unsuccessful reply still shows its message. A controller is built whenever
				// parsing returns an object, so the share buttons become active even then.
				if(info!=null&&!info.success) {
					ToastUtil.getInstance(mContext).makeText(info.message);
				}
				if(info!=null) {
					mShareController=new ShareController(mContext, info.url,info.content,info.title);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading=false;
				dialog.dismiss();
				ToastUtil.getInstance(mContext).toastNetError(error);
			}
		});
		dialog.show();
		NetworkController.getInstance().addQueue(request);
	}

	private void initData() {
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			String token = YktApplication.get().token;
			// The token is sent only when it is non-empty.
			if (token != null && token.length() > 0) {
				params.put("token", token);
			}

			NetworkController.getInstance().getTaskStatus(params,
					new NetworkCallBack() {

						@Override
						public void response(String response) {
							isLoading = false;
							dialog.dismiss();
							Status status = Status.parser(response);
							setData2View(status.medias);
						}

						@Override
						public void error(int errorCode, String errorLog) {
							isLoading = false;
							dialog.dismiss();
							ToastUtil.getInstance(mContext).makeText(
									errorLog);
						}
					});
		}
	}

	/**
	 * The map keys are the same medium names that doShareReport sends. A finished medium shows the
	 * finished label, otherwise the coin reward, so coin 10 gives "+ 10通币".
	 */
	private void setData2View(Map<String, Status.StatusBean> map) {
		if (map != null) {
			Status.StatusBean sb_wx_crile = map.get("wechatTimeline");
			Status.StatusBean sb_qzone = map.get("qzone");
			if (sb_qzone.finished) {
				tv_coin_qzone.setText("已完成");
			} else {
				tv_coin_qzone.setText("+ " + sb_qzone.coin + "通币");
			}
			if (sb_wx_crile.finished) {
				tv_coin_weixin_cirle.setText("已完成");
			} else {
				tv_coin_weixin_cirle.setText("+ " + sb_wx_crile.coin + "通币");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Fast double taps are dropped. Until loadData has built mShareController, only the back
		// button responds.
		if (Utils.isFastDoubleClick()
				|| (null == mShareController && v.getId() != R.id.include_head_papel_back)) {
			return;
		}
		switch (v.getId()) {
		case R.id.include_head_papel_back:
			finish();
			break;
		case R.id.layout_share_tv_share_weixin_circle:
			shareCircle();
			break;
		case R.id.layout_share_tv_share_qzone:
			shareQzone();
			break;
		}
	}
	
	private void shareCircle() {
		mShareController.share_weixin_circle(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA shareMedia, int stateCode,
					SocializeEntity entity) {
				if (200 == stateCode) {
					shareReport(shareMedia);
				}
			}
		});
	}
	
	private void shareQzone() {
		mShareController.share_qzone(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA shareMedia, int stateCode,
					SocializeEntity entity) {
				if (200 == stateCode) {
					shareReport(shareMedia);
				}
			}
		});
	}
	
	/**
	 * Maps the SDK's medium to the server's name for it. Only Moments and Qzone have buttons on
	 * this screen, but QQ and WeChat session are mapped too.
	 */
	private void shareReport(SHARE_MEDIA shareMedia) {
		if (SHARE_MEDIA.QQ == shareMedia) {
			doShareReport("qq");
		}

		if (SHARE_MEDIA.WEIXIN == shareMedia) {
			doShareReport("wechatSession");
		}

		if (SHARE_MEDIA.WEIXIN_CIRCLE == shareMedia) {
			doShareReport("wechatTimeline");
		}
		
		if (SHARE_MEDIA.QZONE == shareMedia) {
			doShareReport("qzone");
		}
	}
	
	/**
	 * charge_id is always "0" here. If another request is running, isLoading makes the report skip
	 * silently, so no coins are claimed for that share.
	 */
	private void doShareReport(final String media) {
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", YktApplication.get().token);
			params.put("media", media);
			params.put("charge_id", "0");
			NetworkController.getInstance().shareApp(
					params, new NetworkCallBack() {
						@Override
						public void response(String response) {
							isLoading = false;
							dialog.dismiss();
							// dealResult needs the media name to know which label to update.
							dealResult(media, response);
						}

						@Override
						public void error(int errorCode, String errorLog) {
							isLoading = false;
							dialog.dismiss();
							ToastUtil.getInstance(mContext).makeText(errorLog);
						}
					});
			dialog.show();
		}
	}
	
	/**
	 * Only qzone and wechatTimeline have labels, so other media succeed with no visible change.
	 * Empty JSON does nothing, and parse errors are swallowed.
	 */
	private void dealResult(String media, String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				boolean success = obj.optBoolean("success");
				if (success) {
					if (media.equals("qzone")) {
						tv_coin_qzone.setText("已完成");
					}
					if (media.equals("wechatTimeline")) {
						tv_coin_weixin_cirle.setText("已完成");
					}
				} else {
					String msg = obj.optString("message");
					ToastUtil.getInstance(mContext).makeText(msg);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * SSO authorization for sharing returns through this result, and the handler matching
	 * requestCode completes it. Before loadData builds the controller there is nothing to hand the
	 * result to.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mShareController == null) {
			return;
		}
		UMSsoHandler ssoHandler = mShareController.getUMSocialService()
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public static void start(Context context) {
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(context);
		} else {
			Intent intent = new Intent(context, ShareActivity.class);
			context.startActivity(intent);
		}
	}
}
