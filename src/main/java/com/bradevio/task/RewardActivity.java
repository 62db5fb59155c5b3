/*
 * Shows the logged-in user's campaign rewards. On creation it fetches the campain list with the
 * session token and binds it to a ListView through RewardAdapter. When the adapter passes on a tap
 * on a claimable row, requestReward asks the server to pay that reward out. Both requests share
 * the inherited isLoading flag, so a new request is ignored while one is in flight. They also
 * share one loading dialog, which every listener dismisses on success or error.
 */
package com.bradevio.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Campain;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RewardActivity extends BaseActivity {

	private LinearLayout view;
	private ListView mListView;
	private LoadingTextDialog dialog;
	private RewardAdapter mRewardAdapter;
	private List<BaseResource> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_task_award, null);
		setContentView(view);
		// The list is created before load so the response listener can append to it.
		mData = new ArrayList<BaseResource>();
		initView();
		load();
	}

	private void initView() {
		dialog = new LoadingTextDialog(mContext);
		mListView = (ListView) findViewById(R.id.layout_task_award_list_lv);
		((TextView) findViewById(R.id.include_head_papel_title)).setText("日常奖励");
		findViewById(R.id.include_head_papel_back).setOnClickListener(back);
		findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
	}

	private void load() {
		// isLoading is set before the request is queued and cleared only in the two listeners, so
		// calls made meanwhile do nothing.
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", YktApplication.get().token);
			CustomStringRequest request = new CustomStringRequest(
					API.campain_list, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							isLoading = false;
							dialog.dismiss();
							// A null list from the parser leaves the screen empty with no message.
							// Otherwise the entries are appended to mData and a new adapter is set
							// on the list.
							List<Campain> list = Campain.parser_list(response,
									DataType.DT_LIST_CAMPAIN_EVENT);
							if (list != null) {
								mData.addAll(list);
								mRewardAdapter = new RewardAdapter(mContext,
										mData);
								mListView.setAdapter(mRewardAdapter);
							}
						}
					},
					new Response.ErrorListener() {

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

	/**
	 * Called by RewardAdapter for a row with status 2. The campain is the object held in mData, so
	 * changing its status and notifying the adapter redraws that row without refetching.
	 */
	public void requestReward(final Campain campain) {
		if (!isLoading) {
			isLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", YktApplication.get().token);
			params.put("id", campain.id + "");
			CustomStringRequest request = new CustomStringRequest(
					API.campain_charge, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							isLoading = false;
							dialog.dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								boolean success = obj.optBoolean("success");
								if (success) {
									// Status 3 makes ItemCampainReward show the finished label,
									// and RewardAdapter ignores later taps on the row.
									campain.status = 3;
                                    ToastUtil.getInstance(mContext).makeText("完成任务获得 " + campain.award_coin + "通币");
									mRewardAdapter.notifyDataSetChanged();
								} else {
									// On failure the text comes from the campainId field of the
									// message object. Any JSON error here or in the parse above
									// falls into the empty catch, leaving the dialog dismissed and
									// no toast shown.
									String error_msg = obj.getJSONObject("message").optString("campainId");
									ToastUtil.getInstance(mContext).makeText(error_msg);
								}
							} catch (Exception e) {
							}
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							isLoading = false;
							dialog.dismiss();
                            ToastUtil.getInstance(mContext).toastNetError(error);
						}
					});
			dialog.setTitle("正在领取奖励");
			dialog.show();
			NetworkController.getInstance().addQueue(request);
		}
	}

	/**
	 * Sends a logged-out user to the login screen instead of opening the reward list.
	 */
	public static void start(Context context) {
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(context);
		} else {
			Intent intent = new Intent(context, RewardActivity.class);
			context.startActivity(intent);
		}
	}
}
