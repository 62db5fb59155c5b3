/*
 * Hosts one gift fragment chosen by the "type" extra: 1 the user's gift list, 2
 * FragmentConvertDetail, 3 FragmentGiftDetail, 4 FragmentChargeInformationDetail, and any other
 * value the game gift list. initLayout then sets the matching title. start is the entry point: it
 * sends users who are not logged in to LoginActivity, otherwise packs type, gift and position and
 * launches for a result. The intent's extras become the fragment's arguments.
 */
package com.bradevio.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.model.Gift;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.Utils;

/**
 * 礼包相关的Activity,接收传递过来的type，决定使用什么Fragment
 */
public class GiftActivity extends BaseActivity implements View.OnClickListener {
	private int type = 0;
	private String classListFragment = FragmentGiftList.class.getName();
	private String classGiftDetailFragment = FragmentGiftDetail.class.getName();
	private String classConvertDetailFragment = FragmentConvertDetail.class.getName();
	private String classConvertInformationDetailFragment = FragmentChargeInformationDetail.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gift);
		// initData must run first because initLayout picks the title from the type it reads.
		initData();
		initLayout();
	}

	private void initData() {
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
			// The extras (position and data when start got a gift) are passed on as the fragment
			// arguments; case 1 adds IS_MY_GIFT to the same bundle.
			Bundle bundle = getIntent().getExtras();
			switch (type) {
			case 1:
				bundle.putBoolean(FragmentGiftList.IS_MY_GIFT, true);
				setView(classListFragment,bundle);
				break;
			case 2:
				setView(classConvertDetailFragment,bundle);
				break;
			case 3:
				setView(classGiftDetailFragment,bundle);
				break;
			case 4:
				setView(classConvertInformationDetailFragment,bundle);
				break;
			default:
				setView(classListFragment,bundle);
				break;
			}
		}
	}

	private void initLayout() {
		findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.include_head_papel_title);
		String text = "";
		if (1 == type) {
			text = "我的礼包";
		}else if (2 == type) {
			text = "礼包领取";
		}else if (3 == type) {
			text = "礼包详情";
		}else if (4 == type) {
			text = "兑换详情";
		}else {
			text = "礼包列表";
		}
		tv_title.setText(text);
	}

	/**
	 * 根据type 传递过来的bundle，创建相应的Fragment
	 *
	 * @param className
	 * @param bundle
	 */
	private void setView(String className, Bundle bundle) {
		// A recreated activity already holds the fragment, restored under its tag.
		if (mContext.getSupportFragmentManager().findFragmentByTag(className) != null) {
			return;
		}
		FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
		// The class name is also the transaction tag, which lets the lookup above find a restored
		// fragment.
		Fragment fragment = Fragment.instantiate(mContext, className, bundle);
		ft.add(R.id.layout_gift_fragment_container, fragment, className);
		ft.commit();

	}

	/**
	 * 启动礼包页面，未登录时跳转到登录页面
	 *
	 * @param context Activity
	 * @param type 页面类型
	 * @param gift 传递的礼包，可为null
	 * @param position 礼包在列表中的位置
	 */
	public static void start(Activity context, int type, Gift gift, int position) {
		// Without login nothing is launched here, and the gift and position are dropped.
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(context);
		} else {
			Intent intent = new Intent(context, GiftActivity.class);
			intent.putExtra("type", type);
			if (gift != null) {
				Bundle bundler = new Bundle();
				bundler.putInt("position", position);
				bundler.putSerializable("data", gift);
				intent.putExtras(bundler);
			}

			// Request code 200 routes the result back to the calling Activity's onActivityResult.
			context.startActivityForResult(intent, 200);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are filtered out before the back button finishes the screen.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.include_head_papel_back:
				finish();
				break;
			default:
				break;

			}
		}
	}
}
