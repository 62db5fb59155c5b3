/*
 * Menu screen whose rows lead elsewhere: the feedback row opens FeedBackActivity, and the about
 * and question rows both open WebViewActivity, told apart only by the integer passed to
 * WebViewActivity.start. The header back button finishes the activity, and taps rejected by
 * Utils.isFastDoubleClick are ignored.
 */
package com.bradevio.user.servicecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradevio.R;
import com.bradevio.other.BaseActivity;
import com.bradevio.other.WebViewActivity;
import com.bradevio.utils.Utils;

/**
 * 客服中心
 */
public class ServicecenterActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_user_servicecenter);
		setTitle("客服中心");
		startUsingBack();
		initLayout();
		loadData();
	}
	private void initLayout() {
		findViewById(R.id.layout_fragment_user_info_ll_about).setOnClickListener(this);
		findViewById(R.id.layout_fragment_user_info_ll_feedback).setOnClickListener(this);
		findViewById(R.id.layout_fragment_user_info_ll_question).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
	}

	private void loadData() {
		
	}
	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick())
			return;
		// Views without a matching case fall through the switch with no effect.
		switch (v.getId()) {
		case R.id.include_head_papel_back:
			finish();
			break;
		case R.id.layout_fragment_user_info_ll_about:
			WebViewActivity.start(mContext, 7);
			break;
		case R.id.layout_fragment_user_info_ll_feedback:
			FeedBackActivity.start(mContext);
			break;
		case R.id.layout_fragment_user_info_ll_question:
			WebViewActivity.start(mContext, 0);
			break;
		}
	}
	/**
	 * Launches the screen with no extras; callers need only an Activity.
	 */
	public static void start(Activity context) {		
		Intent intent = new Intent(context, ServicecenterActivity.class);
		context.startActivity(intent);		
	}
}
