/*
 * Splash screen that shows its layout, then after a two-second delay runs an update check,
 * registers push and the WeChat API, and fetches remote config. Once the check ends without an
 * update, or the user cancels it, a guidance overlay appears on the first launch of a new version
 * code. Otherwise the main activity opens and the splash finishes.
 */
package com.bradevio.other;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.GuidanceView;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.db.model.PreferenceColums;
import com.bradevio.main.ActivityMain;
import com.bradevio.manager.UpdateManager;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.Constants;

public class SplashActivity extends BaseActivity{

	RelativeLayout view;
	/**
	 * Static so other classes can reach the WeChat API object once init has created it.
	 */
	public static IWXAPI WX_api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = (RelativeLayout) View.inflate(this, R.layout.layout_splash, null);
		setContentView(view);
		try {
			// The Handler is created on the main thread, so run executes there after 2000 ms; the
			// try covers only scheduling, not exceptions inside run.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					checkUpdate();
					init();
					NetworkController.getInstance().getConfig(null);
				}
			}, 2000);
		} catch (Exception e) {
		}
	}

	private void init() {
		initPush();
		WX_api = WXAPIFactory.createWXAPI(this, Constants.WX_appId, true);
		WX_api.registerApp(Constants.WX_appId);
	}

	private void initPush() {
		XGPushManager.registerPush(getApplicationContext(), YktApplication.get().getLoginUserId());
	}

	/**
	 * checkUpdateComplete(true) does nothing here, so when an update exists, flow continues only
	 * through the cancel or close callbacks.
	 */
	private void checkUpdate() {
		new UpdateManager(this).checkUpdate(new UpdateManager.UpdateCallBack() {

			@Override
			public void checkUpdateComplete(boolean isupdate) {
				if (!isupdate) {
					jumpOrShowGuidance();
				}
			}

			@Override
			public void cancel() {
				jumpOrShowGuidance();
			}

			@Override
			public void close() {
				finish();
			}
		});
	}

	/* ==================开启引导图================= */

	private void jumpOrShowGuidance() {
		// Holds the last version code whose guidance was shown, default 0, so a first install
		// always shows it; e.g. stored 12 and current 13 shows guidance and saves 13.
		int hadShowGuidance = PreferenceUitl.getInstance(mContext).getInt(
				PreferenceColums.hadShowGuidance, 0);
		// parseInt throws NumberFormatException if versionCode is not a plain integer.
		int currentVersionCode = Integer.parseInt(YktApplication.get().versionCode);
		if (currentVersionCode > hadShowGuidance) {
			PreferenceUitl.getInstance(mContext).saveInt(PreferenceColums.hadShowGuidance,
					currentVersionCode);
			// On this path the activity neither opens the main screen nor finishes here.
			GuidanceView guidanceView = new GuidanceView(mContext);
			view.addView(guidanceView);
		} else {
			ActivityMain.start(mContext);
			finish();
		}
	}
}
