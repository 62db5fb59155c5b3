/*
 * Settings screen that shows whether the current user has WeChat bound, and lets the user start
 * WeChat binding, check for app updates and log out. loadData reads the user from YktApplication,
 * sets the bind row and registers a local receiver for ACTION_WX_BIND. When that broadcast
 * arrives, the receiver calls loadData again so the row shows the new binding state. onDestroy
 * unregisters the receiver, and binding is handed to a LoginVerifyController created in onCreate.
 */
package com.bradevio.user.setup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.manager.UpdateManager;
import com.bradevio.model.UserInfo;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.LoginVerifyController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_user_setup);
		setTitle("设置");
		startUsingBack();
		initLayout();
		loadData();
		// The controller is created inside onCreate, before any click can be handled, so onClick
		// can use it without a null check.
		loginVerifyController = new LoginVerifyController(mContext);
	}
	private UserInfo user;
	private TextView tv_bind;
	private ImageView iv_bind;
	private View ll_bindView;
	private void initLayout() {
		tv_bind = (TextView) findViewById(R.id.layout_fragment_user_info_tv_bind);
		iv_bind = (ImageView) findViewById(R.id.layout_fragment_user_info_iv_bind_next);
		ll_bindView = findViewById(R.id.layout_fragment_user_info_ll_weixin);
		findViewById(R.id.layout_fragment_user_info_ll_checkupdate).setOnClickListener(this);
		findViewById(R.id.layout_fragment_user_info_tv_logout).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);		
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		ll_bindView.setOnClickListener(this);
	}

	private void loadData() {
		user = YktApplication.get().getUserInfo();
		// A non-null, non-empty open_id counts as bound: the row reads 已绑定, its arrow is hidden
		// and it stops accepting taps. A null or "" open_id leaves the row clickable and shows
		// 未绑定.
		if(user.open_id != null && !user.open_id.equals("")){
			tv_bind.setText("已绑定");
			iv_bind.setVisibility(View.GONE);
			ll_bindView.setClickable(false);
		}else{
			tv_bind.setText("未绑定");
			ll_bindView.setClickable(true);
		}
		registerBroadcast();
	}
	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {		
		case R.id.include_head_papel_back:
			finish();
			break;
		case R.id.layout_fragment_user_info_ll_weixin:
			// requestType must be "bind" before verification starts, because the controller's
			// platform-info callback sends the bind request only for that value.
			loginVerifyController.requestType = "bind";
			verifyWeixin("bind");
			break;
		case R.id.layout_fragment_user_info_ll_checkupdate:
			checkUpdate();
			break;
		case R.id.layout_fragment_user_info_tv_logout:
			// Logout is handed to YktApplication; this screen does not finish itself here.
			YktApplication.get().logout();
			break;
		}
	}
	
	private LoginVerifyController loginVerifyController;
	
	private void verifyWeixin(String state){
		loginVerifyController.verify_weixin();
	}
	
	private void checkUpdate(){
		ToastUtil.getInstance(mContext).makeText("正在检查更新...");
		new UpdateManager(this).checkUpdate(new UpdateManager.UpdateCallBack() {
			@Override
			public void checkUpdateComplete(boolean isNeedUpdate) {
				// Only the no-update case is reported here; the update case is left to
				// UpdateManager, and cancel and close do nothing.
				if(!isNeedUpdate){
					ToastUtil.getInstance(mContext).makeText("当前已经是最新版本");
				}
			}
			@Override
			public void cancel() {}
			@Override
			public void close() {}
		});
	}
	
	private void registerBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_WX_BIND);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}
	
	private void unRegisterBroadcast(){
		YktApplication.get().unregisterLocalReceiver(receiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}
	
	/**
	 * The receiver is created with the instance, so it is already non-null when registerBroadcast
	 * runs from onCreate. Actions other than ACTION_WX_BIND are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(BroadcastConstant.ACTION_WX_BIND)){
				loadData();
			}
		}
	};
		
	public static void start(Activity context) {		
		Intent intent = new Intent(context, SetupActivity.class);
		context.startActivity(intent);		
	}
}
