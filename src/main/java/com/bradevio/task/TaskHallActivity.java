/*
 * A menu screen for the task hall, where each entry row opens a task screen after a login check.
 * The main task row is hidden. All clicks go through one onClick, which drops fast double taps and
 * sends logged-out users to login.
 */
package com.bradevio.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.match.MatchActivity;
import com.bradevio.other.BaseActivity;
import com.bradevio.other.WebViewActivity;
import com.bradevio.task.sign.SignActivity;
import com.bradevio.utils.Utils;

public class TaskHallActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment_task_taskhall);
		setTitle("任务大厅");
		startUsingBack();
		initLayout();
	}

	private void initLayout() {
		// This row is hidden and gets no listener.
		findViewById(R.id.layout_task_fragment_taskhall_ll_task_main)
				.setVisibility(View.GONE);
		findViewById(R.id.layout_task_fragment_taskhall_ll_share)
				.setOnClickListener(this);
		findViewById(R.id.layout_task_fragment_taskhall_ll_ticket)
				.setOnClickListener(this);
		findViewById(R.id.layout_task_fragment_taskhall_ll_award)
				.setOnClickListener(this);
		findViewById(R.id.layout_task_fragment_taskhall_ll_choujiang)
				.setOnClickListener(this);
		findViewById(R.id.layout_task_fragment_taskhall_ll_sign)
				.setOnClickListener(this);
		// The choujiang row has a listener but no case below. A logged-in tap on it does nothing,
		// and a logged-out tap opens login.
		findViewById(R.id.layout_task_fragment_taskhall_ll_sportguest)
				.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.include_head_papel_back:
			finish();
			break;
		}
		// Every row requires login, so a logged-out user is sent to login whichever row was
		// tapped, including rows without a case.
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(mContext);
		} else {
			switch (v.getId()) {
			case R.id.layout_task_fragment_taskhall_ll_sign:
				SignActivity.start(mContext);
				break;
			case R.id.layout_task_fragment_taskhall_ll_award:
				RewardActivity.start(mContext);
				break;
			case R.id.layout_task_fragment_taskhall_ll_ticket:
				WebViewActivity.start(mContext, 5);
				break;
			case R.id.layout_task_fragment_taskhall_ll_share:
				ShareActivity.start(mContext);
				break;
			case R.id.layout_task_fragment_taskhall_ll_sportguest:
				MatchActivity.startMatchGuessMine(mContext);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * No login check happens here, unlike the start methods of RewardActivity and ShareActivity.
	 * The check is made on each tap instead.
	 */
	public static void start(Activity context) {
		Intent intent = new Intent(context, TaskHallActivity.class);
		context.startActivity(intent);
	}
}
