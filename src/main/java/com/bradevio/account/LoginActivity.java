/*
 * Login screen: it checks the mobile and password fields, sends them through
 * NetworkController.login, and on success stores the returned UserInfo in YktApplication, sends
 * the user-login broadcast, opens the main screen and closes itself. When LoginVerifyController
 * holds a non-empty static openid, a second request links that openid and unionid to the account
 * that just logged in. The screen also closes on an ACTION_LOGIN local broadcast, or when a screen
 * it started returns result code 200, which RegisterActivity sets after a successful registration.
 * The inherited isLoading flag lets only one login request run at a time.
 */
package com.bradevio.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.register.RegisterActivity;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.UserInfo;
import com.bradevio.net.API;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.Constants;
import com.bradevio.utils.LoginVerifyController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Loading dialog shown while a login request is in flight; it is dismissed in both network
	 * callbacks and again in onResume.
	 */
	private LoadingTextDialog dialog;
	
	private EditText et_mobile,et_pwd;
	private TextView tv_register,tv_loginWX;
	/**
	 * Shared helper for the third-party verification flow; created last in onCreate, and used only
	 * from the loginWeixin button.
	 */
	private LoginVerifyController loginVerifyController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		registerBroadcast();
		dialog = new LoadingTextDialog(this);
		initView();
		initData();
		loginVerifyController = new LoginVerifyController(mContext);
	}
	
	private void initView() {
		et_mobile = (EditText) findViewById(R.id.layout_login_et_mobile);
		et_pwd = (EditText) findViewById(R.id.layout_login_et_pwd);
		et_pwd.setOnEditorActionListener(mOnEditorActionListener);
		TextView tv = (TextView) findViewById(R.id.include_head_papel_title);
		tv.setText("登录");
		findViewById(R.id.include_head_papel_back).setVisibility(View.GONE);
		findViewById(R.id.layout_login_tv_forget).setOnClickListener(this);
		findViewById(R.id.layout_login_btn_login).setOnClickListener(this);
		tv_loginWX = (TextView) findViewById(R.id.layout_login_btn_loginWeixin);
		tv_loginWX.setOnClickListener(this);
		
		tv_register = (TextView) findViewById(R.id.layout_login_tv_register);
		tv_register.setOnClickListener(this);
	}

	private void initData() {
	}
	
	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped before any branch runs, so a double tap cannot open two
		// screens or send two requests.
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.include_head_papel_back:
			finish();
			break;
		case R.id.layout_login_btn_login:// login
			login();
			break;
		case R.id.layout_login_tv_forget:
			ForgetActivity.start(mContext);
			break;
		case R.id.layout_login_tv_register:
			RegisterActivity.start(mContext, false);
			break;
		case R.id.layout_login_btn_loginWeixin:
			// Sets requestType on the controller to "login" before verify_weixin is called.
			loginVerifyController.requestType = "login";
			verifyWeixin();
			break;
		}
	}

	private void verifyWeixin(){
		loginVerifyController.verify_weixin();
	}
	
	/**
	 * Pressing the keyboard's done action in the password field submits the form like the login
	 * button. Returning false leaves the event for the default editor handling as well.
	 */
	private TextView.OnEditorActionListener mOnEditorActionListener=new TextView.OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView v, int action, KeyEvent event) {
			switch(action){
			case EditorInfo.IME_ACTION_DONE:
				login();
				break;
			default:
				break;
			}
			return false;
		}
		
	};
	
	/**
	 * Always targets API.Login. The url argument is not read by request, which calls
	 * NetworkController.login directly.
	 */
	private void login(){
		request(API.Login);
	}
	
	/**
	 * Validation runs in order (mobile empty, password empty, password shorter than 6) and stops
	 * at the first failure with a toast. A 5-character password is rejected here, while a
	 * 6-character one passes.
	 */
	private void request(String url){
		String pwd = et_pwd.getText().toString();
		String mobile = et_mobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.getInstance(mContext).makeText("请输入手机号");
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.getInstance(mContext).makeText("请输入密码");
			return;
		}

		if (pwd.length() < 6) {
			ToastUtil.getInstance(mContext).makeText("密码长度必须大于6位数");
			return;
		}

		// Checked only after validation, so invalid input still shows its toast while a request is
		// pending.
		if (isLoading)
			return;
		isLoading = true;
		dialog.show();
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("username", mobile);
		params.put("password", pwd);
		NetworkController.getInstance().login(params, new NetworkCallBack() {
			
			@Override
			public void response(String response) {
				dialog.dismiss();
				isLoading = false;
				UserInfo info = UserInfo.parser(response);
				// When the response does not parse (info is null), neither branch runs: the dialog
				// closes with no message.
				if (info != null && info.success) {
					YktApplication.get().setUserInfo(info);
					BroadcastManager.sendUserLogin();
					// The openid only exists if the verification flow filled it earlier. Linking
					// is started without waiting for its result, so main opens right away.
					if(LoginVerifyController.openid != null && !LoginVerifyController.openid.equals("")){
						updateUserForWX();
					}
					ActivityMain.start(mContext);
					finish();
				}
				if (info != null && !info.success) {
					ToastUtil.getInstance(mContext).makeText(info.message);
				}
			}
			
			@Override
			public void error(int errorCode, String errorLog) {
				dialog.dismiss();
				isLoading = false;
				ToastUtil.getInstance(mContext).makeText(errorLog);
			}
		});
	}

	/**
	 * 绑定微信
	 */
	private void updateUserForWX() {
		// The token is read after setUserInfo has stored the fresh login, so the link request
		// carries the new session.
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", LoginVerifyController.openid);
		params.put("token", YktApplication.get().token);
		params.put("unionid", LoginVerifyController.unionid);
		NetworkController.getInstance().completeUserinfo(params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String data = obj.optString("data");
							UserInfo info = UserInfo
									.parser_userinfo(data);
							// The stored user info is replaced only when "success" is true and
							// "data" parses. Otherwise the only message shown is for the
							// user_hasBindWX error code; any other failure is silent.
							if (info != null && obj.optBoolean("success")) {
								YktApplication.get().setUserInfo(info);
							}else{
								if(obj.optInt("errcode") == Constants.user_hasBindWX){
									ToastUtil.getInstance(mContext).makeText("注：本账号已绑定过微信，与当前微信号不一致");
								}
							}
						} catch (Exception e) {
							ToastUtil.getInstance(mContext).makeText("登录异常");
						}
					}

					@Override
					public void error(int errorCode, String errorLog) {
						ToastUtil.getInstance(mContext).makeText(errorLog);
					}
				});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. RegisterActivity sets 200 after a successful registration,
		// so this screen closes behind it.
		if(200== resultCode)
		    finish();
	}

	/**
	 * Any ACTION_LOGIN broadcast closes this screen. It is registered in onCreate and removed in
	 * onDestroy through YktApplication.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	protected void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_LOGIN);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	protected void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets callers start this screen from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears a dialog still showing when the user comes back to this screen.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}
	
}
