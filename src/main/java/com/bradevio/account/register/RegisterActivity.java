/*
 * Registration screen: it asks the server to send a verification code to the entered phone and
 * starts a 60-second TimeCount on the code button. It then validates phone, code and password and
 * sends them to NetworkController.register. When the isFromWX extra is true, profile and id fields
 * from LoginVerifyController's static fields are added; otherwise the phone number is used as the
 * nickname. Success stores the UserInfo, sets result 200 for the caller, shows any
 * first-registration award, and opens either the main screen or RegisterStep2Activity. Both
 * requests share the inherited isLoading flag, so only one runs at a time.
 */
package com.bradevio.account.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.account.TimeCount;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.UserInfo;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private Button b_version;
	private TextView tv_quit, tv_title;
	private EditText et_version,et_phone,et_pwd;

	/**
	 * Read from the start intent. It selects the extra register parameters and the screen opened
	 * after success.
	 */
	private boolean isFromWX;
	private LoadingTextDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register_step1);
		dialog = new LoadingTextDialog(this);
		initView();
		initData();
	}

	private void initView() {
		et_version = (EditText) findViewById(R.id.layout_register_step1_et_version);
		b_version = (Button) findViewById(R.id.layout_register_step1_btn_version);
		et_phone = (EditText) findViewById(R.id.layout_register_step1_et_phone);
		et_pwd = (EditText) findViewById(R.id.layout_register_step1_et_pwd);
		
		tv_title = (TextView) findViewById(R.id.include_head_papel_title);
		tv_title.setText("完成注册");
		findViewById(R.id.layout_register_step1_btn_nextStep).setOnClickListener(this);
		tv_quit = (TextView) findViewById(R.id.layout_register_step1_tv_login);
		tv_quit.setOnClickListener(this);
		tv_quit.setText("< 我已注册,立即登录");
		b_version.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			isFromWX = intent.getBooleanExtra("isFromWX", false);
		}
		// Created after initView so b_version already exists: 60,000 ms total, ticking every 1,000
		// ms.
		time = new TimeCount(60000,1000,b_version);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		// Both the header back id and the login link reopen the login screen and close this one.
		case R.id.include_head_papel_back:
		case R.id.layout_register_step1_tv_login:
			LoginActivity.start(mContext);
			finish();
			break;
		case R.id.layout_register_step1_btn_version:
			getVersion();
			break;
		case R.id.layout_register_step1_btn_nextStep:
			gotoStep2();
			break;
		}
	}

	private void getVersion() {
		String phone = et_phone.getText().toString();
		// The code request is sent only for a phone that passes checkPhone.
		if (checkPhone(phone)) {
			if (isLoading)
				return;
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			NetworkController.getInstance().phone_vcode(params,
					new NetworkCallBack() {

						@Override
						public void response(String response) {
							dialog.dismiss();
							isLoading = false;
							dealGetVersion(response);
						}

						@Override
						public void error(int errorCode, String errorLog) {
							dialog.dismiss();
							isLoading = false;
							ToastUtil.getInstance(mContext).makeText(errorLog);
						}
					});
			dialog.setTitle("正在获取验证码");
			dialog.show();
			// The countdown starts as soon as the request is sent, so the button stays locked for
			// 60 seconds even if the request fails.
			time.start();
		}
	}

	/**
	 * Empty input and input that does not match the matches_phone string resource each show their
	 * own toast and return false.
	 */
	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.getInstance(mContext).makeText("请输入手机号码");
			return false;
		} else {
			String regularPhone = getString(R.string.matches_phone);
			if (!phone.matches(regularPhone)) {
				ToastUtil.getInstance(mContext)
						.makeText(R.string.input_error_phone_match);
				return false;
			}
		}
		return true;
	}

	/**
	 * Assigned in initData and started by getVersion. The button is locked while it runs.
	 */
	private TimeCount time ;

	private void dealGetVersion(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			boolean success = obj.optBoolean("success");
			if (success) {
				ToastUtil.getInstance(mContext).makeText("验证码已发送");
			} else {
				// The server's message is shown on failure. A response that does not parse shows
				// a failure message.
				String msg = obj.optString("message");
				ToastUtil.getInstance(mContext).makeText(msg);
			}
		} catch (Exception e) {
			ToastUtil.getInstance(mContext).makeText("验证码获取异常");
		}
	}

	/**
	 * Checks run in order (phone, code present, password empty, shorter than 6, longer than 20,
	 * then pattern), and the first failure shows a toast and stops.
	 */
	private void gotoStep2() {
		String phone = et_phone.getText().toString();
		String version = et_version.getText().toString();
		String pwd = et_pwd.getText().toString();
		if (!checkPhone(phone))
			return;

		if (TextUtils.isEmpty(version)) {
			ToastUtil.getInstance(mContext).makeText("请输入验证码");
			return;
		} else {
			String regularPhone = getString(R.string.matches_phone);
			if (!phone.matches(regularPhone)) {
				ToastUtil.getInstance(mContext)
						.makeText(R.string.input_error_phone_match);
				return;
			}
		}

		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.getInstance(mContext).makeText("请输入密码");
			return;
		}

		if (pwd.length() < 6) {
			ToastUtil.getInstance(mContext).makeText("密码长度必须大于6位数");
			return;
		}

		if (pwd.length() > 20) {
			ToastUtil.getInstance(mContext).makeText("密码长度不能超过20位数");
			return;
		}

		// The first character must be a letter or digit, followed by 5 to 19 letters, digits,
		// underscores or dots. "a_b.12" passes, while "_abc12" fails on its first character.
		String regularPwd = "[0-9a-zA-Z]{1}[0-9a-zA-Z_.]{5,19}";
		if (!pwd.matches(regularPwd)) {
			ToastUtil.getInstance(mContext).makeText(
					"密码只能由数字、字母、下划线组成,以数字或字母开头");
			return;
		}

		if (!pwd.matches(regularPwd)) {
			ToastUtil.getInstance(mContext).makeText(
					"确认密码只能由数字、字母、下划线组成,以数字或字母开头");
			return;
		}

		if (isLoading)
			return;
		isLoading = true;

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", phone);
		params.put("password", pwd);
		params.put("mobile", phone);
		params.put("vcode", version);
		// LoginVerifyController's static fields supply the profile and ids for an account created
		// from the third-party flow.
		if (isFromWX) {
			params.put("icon_url", LoginVerifyController.headimgurl);
			params.put("nick_name", LoginVerifyController.nickname);
			params.put("openid", LoginVerifyController.openid);
			params.put("unionid", LoginVerifyController.unionid);
		} else {
			params.put("nick_name", phone);
		}
		NetworkController.getInstance().register(params,new NetworkCallBack() {
			@Override
			public void response(String response) {
				dialog.dismiss();
				isLoading = false;
				UserInfo info = UserInfo.parser(response);
				if (info != null && info.success) {
					YktApplication.get().setUserInfo(info);
					// Result 200 makes LoginActivity close itself when this screen finishes.
					setResult(200);
					reminder(response);
					if (isFromWX) {
						ActivityMain.start(mContext);
					} else {
						RegisterStep2Activity.start(mContext);
					}
					finish();
				}
				if (info != null && !info.success) {
					// An already-registered phone is sent to the login screen only when an openid
					// is held. Other failures show the server message.
					if(info.errcode == Constants.user_isExist &&
							( LoginVerifyController.openid != null && !LoginVerifyController.openid.equals( "") ) ){
						ToastUtil.getInstance(mContext).makeText("该手机号已注册，请直接登录！");
						LoginActivity.start(mContext);
					}else{
						ToastUtil.getInstance(mContext).makeText(info.message);
					}
				}
			}

			@Override
			public void error(int errorCode, String errorLog) {
				dialog.dismiss();
				isLoading = false;
				ToastUtil.getInstance(mContext).makeText(errorLog);
			}});
		// The dialog is titled and shown after the request has been sent.
		dialog.setTitle("正在加载...");
		dialog.show();
	}

	/**
	 * 注册成功，赠送通币提醒
	 */
	private void reminder(String response) {
		if(!TextUtils.isEmpty(response)){
			// Stays 0 if the response does not parse or has no data.award object. No toast is
			// shown then, and any positive first_reg is shown in the award message.
			int first_reg = 0;
			try {
				JSONObject obj = new JSONObject(response);
				obj = obj.optJSONObject("data");
				if(obj != null){
					obj = obj.optJSONObject("award");
					if(obj != null){
						first_reg = obj.optInt("first_reg");
					}
				}
			} catch (Exception e) {
			}
			if(first_reg >0){
				ToastUtil.getInstance(mContext).makeText(
						"注册成功,赠送"+first_reg+"通币");
			}
		}
	}

	public static void start(Activity context, boolean isFromWX) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("isFromWX", isFromWX);
		// Started for a result with request code 20. LoginActivity checks only the result code,
		// and an Activity is needed to receive that result.
		context.startActivityForResult(intent, 20);
	}
}
