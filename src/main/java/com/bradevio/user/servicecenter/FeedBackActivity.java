/*
 * Collects a feedback text and an optional contact string and posts them to API.feedback through
 * NetworkController's queue. onCreate builds the view, and onClick routes the header back button
 * and the commit button. commitFeedBack uses the inherited isLoading flag to stop a second
 * submission while one is running, and shows a LoadingTextDialog meanwhile. The response listener
 * closes the screen only when the server reports success; otherwise it shows the server's message.
 */
package com.bradevio.user.servicecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_feedback);
		setTitle("意见反馈");
		startUsingBack();
		initView();
	}
	
	private LoadingTextDialog dialog;
	private EditText et_contact,et_content;
	private void initView() {		
		dialog = new LoadingTextDialog(mContext);
		et_contact = (EditText) findViewById(R.id.layout_feedback_et_contact);
		et_content = (EditText) findViewById(R.id.layout_feedback_et_content);
		findViewById(R.id.layout_feedback_btn_commit).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick rejects are dropped before any routing happens.
		if(Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {		
		case R.id.include_head_papel_back:
			finish();
			break;
		case R.id.layout_feedback_btn_commit:
			commitFeedBack();
			break;
		default:
			break;
		}
	}
	
	private void commitFeedBack(){
		// The flag is set before validation, so it must be cleared on every exit path: the
		// empty-content return, the response listener and the error listener. If any of them
		// skipped this, every later commit tap would return here silently.
		if(isLoading)
			return;
		isLoading = true;
		String content = et_content.getText().toString();
		String contact = et_contact.getText().toString();
		// Only the content is required; an empty contact is still sent, as "" under the contact
		// key.
		if(TextUtils.isEmpty(content)){
			ToastUtil.getInstance(mContext).makeText("请输入反馈内容");
			isLoading = false;
			return;
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("content", content);
		params.put("contact", contact);
		CustomStringRequest request = new CustomStringRequest(API.feedback, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				isLoading = false;
				try {
					JSONObject obj = new JSONObject(response);
					// optBoolean yields false when the field is absent, so a response without
					// "success" counts as a failure and its "message" (or "" if that is missing
					// too) is toasted.
					boolean success = obj.optBoolean("success");
					String msg = "";
					if(success){
						msg = "谢谢您的宝贵建议...";
					}else{
						msg = obj.optString("message");
					}
					ToastUtil.getInstance(mContext).makeText(msg);
					if(success){
						finish();
					}
				} catch (Exception e) {}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				isLoading = false;
				ToastUtil.getInstance(mContext).toastNetError(error);
			}
		});
		// The dialog is shown before the request is queued, and both listeners dismiss it.
		dialog.setTitle("正在提交");
		dialog.show();
		NetworkController.getInstance().addQueue(request);
	}
	
	/**
	 * Launches this screen from any activity; no extras are passed.
	 */
	public static void start(Activity context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
}
