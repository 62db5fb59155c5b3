/*
 * Shows the account management screen: a header with a title and a back button, plus one row that
 * opens the password change screen. Each click passes a fast-double-click guard, and then the view
 * id decides between finishing and opening AmendPwdActivity.
 */
package com.bradevio.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.Utils;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_account_manager);
		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.include_head_papel_title);
		tv_title.setText("账号管理");
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		
		findViewById(R.id.layout_account_manager_reset_pwd).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Taps that Utils reports as a fast repeat are dropped, so a double tap cannot open the
		// password screen twice.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.include_head_papel_back:
				finish();
				break;
			case R.id.layout_account_manager_reset_pwd:
				AmendPwdActivity.start(mContext);
				break;
			}
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AccountManagerActivity.class);
		context.startActivity(intent);
	}
}
