/*
 * Shows the week's sign-in days in a grid on a transparent, title-less window. On create it
 * fetches the day list with the user's token and fills the grid through a new AdapterSign. It
 * registers a local receiver for the signed action so that a completed sign-in triggers a fresh
 * load, and it unregisters that receiver in onDestroy. Entry through start sends logged-out users
 * to the login screen instead.
 */
package com.bradevio.task.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.BaseResource;
import com.bradevio.model.SignInfo;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity implements View.OnClickListener{
	
	private List<BaseResource> mData;
	private GridView mGridView;
	private LinearLayout view;
	private AdapterSign mSignAdapter;
	private LoadingTextDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_sign, null);
		setContentView(view);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mData = new ArrayList<BaseResource>();
		
		initView();
		load();
	}
	
	private void initView(){
		dialog = new LoadingTextDialog(mContext);
		mGridView = (GridView)findViewById(R.id.layout_sign_gv);
		findViewById(R.id.layout_sign_close).setOnClickListener(this);
		// Registration happens here and is undone only in onDestroy, so the receiver lives as long
		// as the activity.
		registerBroadcast();
	}
	
	private void load(){
		// A load already in flight, such as one started by a broadcast, is not duplicated.
		if(!isLoading){
			isLoading = true;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", YktApplication.get().token);
			CustomStringRequest request = new CustomStringRequest(API.signInfo,
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							isLoading = false;
							dialog.dismiss();
							// When parsing yields null, the old list and adapter stay on screen.
							List<SignInfo> list = SignInfo.parser_list(response, DataType.DT_SignInfo);
							if (list != null) {
								mData.clear();
								mData.addAll(list);
								// Each successful load builds a fresh adapter over the same list
								// instead of notifying the old one.
								mSignAdapter = new AdapterSign(mContext, mData);
								mGridView.setAdapter(mSignAdapter);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isLoading = false;
							dialog.dismiss();
							ToastUtil.getInstance(mContext).toastNetError(error);
						}
					});
			dialog.setTitle("正在获取信息...");
			dialog.show();
			NetworkController.getInstance().addQueue(request);
		}
	}

	
	public static void start(Context context){
		if(!YktApplication.get().isLogin()){
			LoginActivity.start(context);
			return;
		}
		Intent intent = new Intent(context, SignActivity.class);
		context.startActivity(intent);
	}
	
	private void registerBroadcast() {
		IntentFilter f = new IntentFilter();
		f.addAction(BroadcastConstant.ACTION_SIGNED);
		YktApplication.get().registerLocalReceiver(f, receiver);
	}
	
	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	/**
	 * Reloading on the signed action refreshes the grid, so a newly signed day shows its signed
	 * look.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			load();
		}
	};

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored.
		if (Utils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.layout_sign_close:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}
	
}
