/*
 * Resets a forgotten password by phone: the user requests a verification code, then submits the
 * phone, the code and a new password. getVersion checks the phone against a pattern from the
 * string resources, sends it through NetworkController.phone_vcode and starts the resend
 * countdown. commit checks the new password and calls forgetPassword. Both share one loading
 * dialog and the isLoading flag, so a code request and a reset cannot run at the same time. Each
 * callback clears the dialog and flag before dealGetVersion or dealCommit reads the JSON reply.
 */
package com.bradevio.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_version;
	private EditText et_pwd;
	private LoadingTextDialog dialog;
	private Button b_version;
	/**
	 * The countdown is built in initView with 60000 ms in total and 1000 ms ticks, and is bound to
	 * the get-code button.
	 */
	private TimeCount time;
	private TextView tv_quit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_forget);
		dialog = new LoadingTextDialog(this);
		initView();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.layout_forget_et_phone);
		et_version = (EditText) findViewById(R.id.layout_forget_et_version);
		b_version = (Button) findViewById(R.id.layout_forget_btn_get_version);
		et_pwd = (EditText) findViewById(R.id.layout_forget_et_pwd_new);
		findViewById(R.id.layout_forget_btn_get_version).setOnClickListener(this);
		findViewById(R.id.layout_forget_reset_pwd).setOnClickListener(this);
		tv_quit = (TextView) findViewById(R.id.layout_forget_tv_quit);
		tv_quit.setOnClickListener(this);
		tv_quit.setText("< 返回登录");
		time = new TimeCount(60000L, 1000L, b_version);
	}

	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.layout_forget_btn_get_version:
				getVersion();
				break;
			case R.id.layout_forget_reset_pwd:
				commit();
				break;
			case R.id.layout_forget_tv_quit:
				finish();
				break;
			}
		}
	}

	private void getVersion() {
		String phone = et_phone.getText().toString();
		// checkPhone shows its own prompt on failure, so nothing else happens here when it returns
		// false.
		if (checkPhone(phone)) {
			if (!isLoading) {
				isLoading = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				NetworkController.getInstance().phone_vcode(params, new NetworkCallBack() {
					public void response(String json) {
						dialog.dismiss();
						isLoading = false;
						dealGetVersion(json);
					}
					public void error(int errorCode, String errorLog) {
						dialog.dismiss();
						isLoading = false;
						ToastUtil.getInstance(mContext).makeText(errorLog);
					}
				});
				dialog.setTitle("正在获取验证码");
				dialog.show();
				// The countdown starts right after the request is queued, and neither callback
				// touches it.
				time.start();
			}
		}
	}

	/**
	 * Returns true only for a non-empty phone that fully matches the matches_phone resource
	 * pattern. String.matches needs the whole string to match, so any extra characters fail.
	 */
	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.getInstance(mContext).makeText("请输入手机号码");
		} else {
			String regularPhone = getString(R.string.matches_phone);
			if (!phone.matches(regularPhone)) {
				ToastUtil.getInstance(mContext).makeText(R.string.input_error_phone_match);
			} else {
				return true;
			}
		}
		return false;
	}

	private void dealGetVersion(String json) {
		// The dialog is already closed. Unparseable JSON shows a failure message.
		try {
			JSONObject obj = new JSONObject(json);
			boolean success = obj.optBoolean("success");
			if (success) {
				ToastUtil.getInstance(mContext).makeText("验证码已发送");
			} else {
				String msg = obj.optString("message");
				ToastUtil.getInstance(mContext).makeText(msg);
			}
		} catch (Exception e) {
			ToastUtil.getInstance(mContext).makeText("验证码获取异常");
		}
	}

	private void commit() {
		String version = et_version.getText().toString();
		String phone = et_phone.getText().toString();
		String pwd = et_pwd.getText().toString();
		// The checks stop at the first failure, in this order: phone, code, new password, length
		// from 6 to 20, then the pattern. Here the phone is only checked for being empty, not
		// against the phone pattern.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.getInstance(mContext).makeText("请输入手机号码");
		} else if (TextUtils.isEmpty(version)) {
			ToastUtil.getInstance(mContext).makeText("请输入验证码");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.getInstance(mContext).makeText("请输入新密码");
		} else if (pwd.length() < 6) {
			ToastUtil.getInstance(mContext).makeText("密码长度必须大于6位数");
		} else if (pwd.length() > 20) {
			ToastUtil.getInstance(mContext).makeText("密码长度不能超过20位数");
		} else {
			// The pattern is one letter or digit, then 5 to 19 letters, digits, underscores or
			// dots, which gives 6 to 20 characters. For example, "a_b.12" passes and "_ab123"
			// fails on its first character.
			String regularPwd = "[0-9a-zA-Z]{1}[0-9a-zA-Z_.]{5,19}";
			if (!pwd.matches(regularPwd)) {
				ToastUtil.getInstance(mContext).makeText("密码只能由数字、字母、下划线组成,以数字或字母开头");
			} else {
				 // A pending code request also blocks this call, because both flows share
				 // isLoading.
				 if (!isLoading) {
					 isLoading = true;
					 Map<String, String> params = new HashMap<String, String>();
					 params.put("mobile", phone);
					 params.put("vcode", version);
					 params.put("newPwd", pwd);
					 // The request sends the fields mobile, vcode and newPwd. The dialog keeps
					 // whatever title was last set, since only getVersion sets one.
					 NetworkController.getInstance().forgetPassword(params, new NetworkCallBack() {
						 public void response(String json) {
							 dialog.dismiss();
							 isLoading = false;
							 dealCommit(json);
						 }
						 public void error(int errorCode, String errorLog) {
							 dialog.dismiss();
							 isLoading = false;
							 ToastUtil.getInstance(mContext).makeText(errorLog);
						 }
					 });
					 dialog.show();
				 }
			}
		}
	}

	private void dealCommit(String json) {
		// Only success finishes the screen. Otherwise the server's message, or a failure message
		// for an unparseable reply, is shown and the form stays for another try.
		try {
			JSONObject obj = new JSONObject(json);
			boolean success = obj.optBoolean("success");
			if (success) {
				ToastUtil.getInstance(mContext).makeText("密码重置成功,请牢记您的密码");
				finish();
			} else {
				String msg = obj.optString("message");
				ToastUtil.getInstance(mContext).makeText(msg);
			}
		} catch (Exception e) {
			ToastUtil.getInstance(mContext).makeText("密码重置异常");
		}
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, ForgetActivity.class);
		context.startActivity(intent);
	}
}
