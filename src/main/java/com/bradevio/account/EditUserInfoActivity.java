/*
 * Edits the current user's nickname. onCreate loads the cached UserInfo from the application
 * before building the view, because initView fills the text field from its nick_name. Submitting a
 * non-empty nickname posts it together with the application token. On a successful reply the
 * parsed profile replaces the cached one, a user-info-edited broadcast goes out, and the screen
 * closes. isLoading and the loading dialog keep one request in flight at a time.
 */
package com.bradevio.account;

import android.app.Activity;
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
import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.UserInfo;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

	private UserInfo user;
	private EditText et_username;
	private LoadingTextDialog mLoadingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo_edit);
		mLoadingDialog = new LoadingTextDialog(this);
		// This must stay before initView, which dereferences user; swapping the two calls would
		// throw a NullPointerException.
		initVariable();
		initView();
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.layout_userinfo_edit_et_username);
		et_username.setText(user.nick_name);
		((TextView) findViewById(R.id.include_head_papel_title)).setText("修改昵称");
		findViewById(R.id.layout_userinfo_edit_rl_btn_edit).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
	}

	private void initVariable() {
		user = YktApplication.get().getUserInfo();
	}

	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.include_head_papel_back:
				finish();
				break;
			case R.id.layout_userinfo_edit_rl_btn_edit:
				request();
				break;
			}
		}
	}

	private void request() {
		String username = et_username.getText().toString();
		// Only an empty field is rejected; whitespace-only or unchanged names are sent as typed.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.getInstance(mContext).makeText("请输入昵称");
		} else {
			if (!isLoading) {
				isLoading = true;
				Map<String, String> params = new HashMap<String, String>();
				params.put("nick_name", username);
				params.put("token", YktApplication.get().token);
				String url = API.complete_userinfo;
				CustomStringRequest request = new CustomStringRequest(url, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						isLoading = false;
						try {
							JSONObject obj = new JSONObject(response);
							// The updated profile is nested under the data key. If the key is
							// missing, optString returns its default instead of throwing, and
							// parser_userinfo receives that.
							String data = obj.optString("data");
							UserInfo user = UserInfo.parser_userinfo(data);// 更新后的个人信息
							// The reply needs both a parsed profile and success true. If either is
							// missing, or any exception occurs while parsing, the same failure
							// toast is shown and the screen stays open.
							if (user != null && obj.optBoolean("success")) {
								YktApplication.get().setUserInfo(user);
								BroadcastManager.sendActionUserInfoEdit();
								finish();
							} else {
								ToastUtil.getInstance(mContext).makeText("完善信息异常");
							}
						} catch (Exception e) {
							ToastUtil.getInstance(mContext).makeText("完善信息异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						isLoading = false;
						ToastUtil.getInstance(mContext).toastNetError(error);
					}
				});
				mLoadingDialog.setTitle("加载中...");
				mLoadingDialog.show();
				NetworkController.getInstance().addQueue(request);
			}
		}
	}

	/**
	 * The screen is opened for a result with request code 20, so the caller can match that code in
	 * onActivityResult. FLAG_ACTIVITY_NEW_TASK is added as well.
	 */
	public static void start(Activity context) {
		Intent intent = new Intent(context, EditUserInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivityForResult(intent, 20);
	}
}
