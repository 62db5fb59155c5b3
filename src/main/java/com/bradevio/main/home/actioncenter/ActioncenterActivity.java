/*
 * Shows a paged list of activity-centre entries fetched from the server. onCreate finds the list
 * view, then creates the backing list and adapter, then requests the first page. getData is the
 * single fetch path for startup, onRefresh and onLoadMore. It is guarded by the inherited
 * isLoading flag so only one request runs at a time. Parsed entries are appended to mData, which
 * the adapter reads, and a page shorter than LIMIT_SIZE turns off loading more.
 */
package com.bradevio.main.home.actioncenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.Actioncenter;
import com.bradevio.model.BaseResource;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActioncenterActivity extends BaseActivity implements CustomPullRefreshListView.IListViewListener, View.OnClickListener {	
	
	private CustomPullRefreshListView mListView;
	private LoadingTextDialog mLoadingDialog;
	private AdapterActioncenterList mAdapter;
	private List<BaseResource> mData;
	
	/**
	 * Sent as the limit parameter; a response with fewer entries than this is taken as the last
	 * page.
	 */
	private final int LIMIT_SIZE = 10;
	/**
	 * Set by onRefresh so the next request starts at offset 0 and a successful response replaces
	 * mData instead of appending to it; cleared once that replacement has happened.
	 */
	private boolean isRefresh = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_actioncenter);
		setTitle("活动中心");
		startUsingBack();
		
		initLayout();
		// Must run after initLayout, because initVariable attaches the adapter to the mListView
		// found there.
		initVariable();
		getData();
	}
    
    protected void initLayout() {
        mLoadingDialog = new LoadingTextDialog(mContext);
    	mListView = (CustomPullRefreshListView) findViewById(R.id.layout_actioncenter_lv_list);
    	mListView.setPullLoadEnable(true);
    	mListView.setPullRefreshEnable(false);
    	mListView.setIListViewListener(this);
    	findViewById(R.id.include_head_papel_back).setOnClickListener(this);
    	findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
    }
	
	private void initVariable() {
		mData = new ArrayList<BaseResource>();
		mAdapter = new AdapterActioncenterList(mContext, mData);
		mListView.setAdapter(mAdapter);
	}
	
	private void getData() {
		// Drops calls while a request is in flight, so repeated load-more gestures cannot fetch
		// the same offset twice.
		if (!isLoading) {
			isLoading = true;		
			// The blocking dialog appears only until the first non-empty page has arrived; later
			// pages load without it.
			if (!isDataLoaded) {
				mLoadingDialog.show();
			}
			
			Map<String, String> params = new HashMap<String, String>();
			// The offset counts rows already held. After one full page mData has 10 entries, so
			// load-more asks for offset 10 and limit 10.
			int offset = isRefresh ? 0 : mData.size();
			params.put("offset", offset + "");
			params.put("limit", LIMIT_SIZE + "");
			CustomStringRequest request = new CustomStringRequest(API.actioncenter, 
					params, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Clears the in-flight flag and stops both list animations before
							// parsing, so the list is reset whatever the response contains.
							isLoading = false;
							mLoadingDialog.dismiss();
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if(isRefresh){
								mListView.setRefreshTime(TimeUtils.getCurentTime());
							}
							List<Actioncenter> actioncenter = Actioncenter.parser(response);
							if (actioncenter == null || actioncenter.size() <= 0) {
							}else{
								if (isRefresh) {
									mData.clear();
									isRefresh = false;
								}
								mData.addAll(actioncenter);
								// For example, a page of 7 entries ends paging: pull-to-load is
								// switched off and nothing here turns it back on.
								if (actioncenter.size() < LIMIT_SIZE) {
									mListView.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();
								isDataLoaded = true;
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure mData and isRefresh are left untouched, so the next
							// attempt asks for the same offset again.
							mLoadingDialog.dismiss();
							isLoading = false;
							mListView.stopRefresh();
							mListView.stopLoadMore();
							ToastUtil.getInstance(mContext).toastNetError(error);
						}
					});
			NetworkController.getInstance().addQueue(request);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick reports as too quick are ignored.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.include_head_papel_back:
				mContext.finish();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Launches this screen from any activity, with no extras.
	 */
	public static void start(final Activity context) {
		Intent intent = new Intent(context, ActioncenterActivity.class);
		context.startActivity(intent);
	}
}
