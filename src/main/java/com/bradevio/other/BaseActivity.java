/*
 * Base activity for the app's screens. onCreate records the API level and creates a loading
 * dialog, and onResume and onPause report to the Umeng analytics agent. The class also offers
 * helpers for the shared header title and back button. hideNavigationAndStatus sets a flag that
 * makes onWindowFocusChanged reapply immersive fullscreen flags whenever the window regains focus
 * on KitKat or later.
 */
package com.bradevio.other;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.utils.Tools;

public class BaseActivity extends FragmentActivity {
	/**
	 * 当前的API版本号
	 */
	private int currentApiVersion = 0;

	/**
	 * 是否正在请求服务器数据
	 */
	protected boolean isLoading = false;

	/**
	 * Assigned at field initialisation and again in onCreate; subclasses pass it wherever a
	 * Context or FragmentActivity is needed.
	 */
	protected FragmentActivity mContext = this;

	private LoadingTextDialog dialog;

	/**
	 * Set only by hideNavigationAndStatus and never reset, so immersive mode is reapplied for the
	 * rest of the activity's life.
	 */
	private boolean enabled = false;
	
	protected boolean isDataLoaded = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		currentApiVersion = Build.VERSION.SDK_INT;
		dialog = new LoadingTextDialog(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 设置全屏
	 */
	protected void hideNavigationAndStatus() {
		enabled = true;
		Tools.hideNavigationAndStatus(mContext);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplied on each focus gain so fullscreen returns after a dialog or another window has
		// taken focus.
		if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
			if (hasFocus && enabled) {
				getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																			// nav
																			// bar
										| View.SYSTEM_UI_FLAG_FULLSCREEN // hide
																			// status
																			// bar
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}

		}
	}

	public void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * Only sets the title and does not show the dialog; it creates the dialog if this runs before
	 * onCreate.
	 */
	public void setLoadingDialogText(String string) {
		if (dialog == null) {
			dialog = new LoadingTextDialog(this);
		}
		dialog.setTitle(string);
	}

	/**
	 * Needs a layout containing include_head_papel_title, otherwise findViewById returns null and
	 * setText throws.
	 */
	protected void setTitle(String title) {
		TextView tv_title = (TextView) findViewById(R.id.include_head_papel_title);
		tv_title.setText(title);
	}

	/**
	 * Makes the header back button visible and wires it to finish this activity.
	 */
	protected void startUsingBack() {
		findViewById(R.id.include_head_papel_back).setOnClickListener(back);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
	}

	protected View.OnClickListener back = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
