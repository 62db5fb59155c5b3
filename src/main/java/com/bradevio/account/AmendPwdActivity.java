/*
 * Lets the user change their password by typing the old one and the new one twice. The submit
 * button runs resetPwd, which checks the three fields in order and, only when all pass, posts the
 * old and new passwords through the shared request queue. The loading dialog and the isLoading
 * flag are set before sending and cleared in both the success and error callbacks, so another
 * submit is ignored while a request is pending.
 */
package com.bradevio.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.UserInfo;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AmendPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_pwd;
	private EditText et_pwd_new;
	private EditText et_pwd_new_again;
	private LoadingTextDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_amend);
		dialog = new LoadingTextDialog(this);
		initView();
	}

	private void initView() {
		et_pwd = (EditText) findViewById(R.id.layout_amend_et_pwd);
		et_pwd_new = (EditText) findViewById(R.id.layout_amend_et_pwd_new);
		et_pwd_new_again = (EditText) findViewById(R.id.layout_amend_et_pwd_new_again);

		TextView tv_title = (TextView) findViewById(R.id.include_head_papel_title);
		tv_title.setText("密码修改");
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_amend_btn_amend).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.include_head_papel_back:
				finish();
				break;
			case R.id.layout_amend_btn_amend:
				resetPwd();
				break;
			}
		}
	}

	private void resetPwd() {// 重置密码
		// The checks run in this order: old, new, repeat, then match. The first one that fails
		// shows its prompt and stops.
		String pwd = et_pwd_new.getText().toString();
		String pwd_old = et_pwd.getText().toString();
		String pwd_again = et_pwd_new_again.getText().toString();
		if (TextUtils.isEmpty(pwd_old)) {
			ToastUtil.getInstance(mContext).makeText("请输入旧密码");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.getInstance(mContext).makeText("请输入新密码");
		} else if (TextUtils.isEmpty(pwd_again)) {
			ToastUtil.getInstance(mContext).makeText("请再次输入新密码");
		} else if (!pwd.equals(pwd_again)) {
			ToastUtil.getInstance(mContext).makeText("两次密码不一致");
		} else {
			if(!isLoading){
				isLoading = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("oldpass", pwd_old);
				params.put("newpass", pwd);
				CustomStringRequest request = new CustomStringRequest(API.resetPassword, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {// 返回更改结果
						dialog.dismiss();
						isLoading = false;
						// The parsed result alone decides the outcome. Success shows a
						// confirmation and closes the screen, and a failure shows the server's
						// message. A null parse result matches neither branch, so only the dialog
						// closes.
						UserInfo user = UserInfo.parser(json);
						if (user != null && user.success) {
							ToastUtil.getInstance(mContext).makeText("密码修改成功");
							finish();
						}
						if (user != null && !user.success) {
							ToastUtil.getInstance(mContext).makeText(user.message);
						}
					}
				}, new Response.ErrorListener() {
					@Override // 网络错误
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						isLoading = false;
						ToastUtil.getInstance(mContext).toastNetError(error);
					}
				});
				// The dialog is shown just before queuing, so both callbacks have an open dialog
				// to dismiss.
				dialog.show();
				NetworkController.getInstance().addQueue(request);
			}
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AmendPwdActivity.class);
		context.startActivity(intent);
	}
}
