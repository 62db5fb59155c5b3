/*
 * Lists web games page by page from the API.get_yy endpoint and lets a tapped game play in an
 * embedded HTML5WebView. onCreate finds the list view, then creates the web view, mData and the
 * adapter, then requests the first page. getData serves startup, onRefresh and onLoadMore alike
 * and is guarded by the inherited isLoading flag. The web view is shared with AdapterWebgameList,
 * which loads a game into it and makes it the content view. This activity saves the web view's
 * state and stops its loading during the lifecycle callbacks.
 */
package com.bradevio.main.home.webgame;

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
import com.bradevio.model.BaseResource;
import com.bradevio.model.Webgame;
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

public class WebgameActivity extends BaseActivity implements CustomPullRefreshListView.IListViewListener, View.OnClickListener {	
	
	private CustomPullRefreshListView mListView;
	private LoadingTextDialog mLoadingDialog;
	private AdapterWebgameList mAdapter;
	private List<BaseResource> mData;
	
	/**
	 * Requested page size; a page shorter than this ends pagination.
	 */
	private final int LIMIT_SIZE = 10;
	/**
	 * Set by onRefresh so the next request uses offset 0 and a successful response replaces mData;
	 * it is cleared only after that replacement.
	 */
	private boolean isRefresh = false;
	/**
	 * Created once in initVariable and handed to the adapter; the lifecycle overrides below work
	 * on this same instance.
	 */
	private HTML5WebView mWebView;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webgame);
		setTitle("点击即玩游戏");
		startUsingBack();
		
		initLayout();
		// Must follow initLayout, since the adapter is attached to the mListView found there.
		initVariable();
		getData();
	}
    
    protected void initLayout() {
        mLoadingDialog = new LoadingTextDialog(mContext);
    	mListView = (CustomPullRefreshListView) findViewById(R.id.layout_webgame_lv_list);
    	mListView.setPullLoadEnable(true);
    	mListView.setPullRefreshEnable(false);
    	mListView.setIListViewListener(this);
    	findViewById(R.id.include_head_papel_back).setOnClickListener(this);
    	findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
    }
	
	private void initVariable() {
		mWebView = new HTML5WebView(mContext);
		mData = new ArrayList<BaseResource>();
		mAdapter = new AdapterWebgameList(mContext, mData, mWebView);
		mListView.setAdapter(mAdapter);
	}
	
	private void getData() {
		// Ignores calls while a request is pending, so overlapping load-more gestures cannot
		// request the same page twice.
		if (!isLoading) {
			isLoading = true;		
			// The blocking dialog is shown only until the first non-empty page has arrived.
			if (!isDataLoaded) {
				mLoadingDialog.show();
			}
			
			Map<String, String> params = new HashMap<String, String>();
			// Offset equals the number of rows held: with 20 games loaded, load-more sends offset
			// 20 and limit 10.
			int offset = isRefresh ? 0 : mData.size();
			params.put("offset", offset + "");
			params.put("limit", LIMIT_SIZE + "");
			CustomStringRequest request = new CustomStringRequest(API.get_yy, 
					params, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Resets the in-flight flag and both list animations before parsing,
							// whatever the response holds.
							isLoading = false;
							mLoadingDialog.dismiss();
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if(isRefresh){
								mListView.setRefreshTime(TimeUtils.getCurentTime());
							}
							List<Webgame> webgame = Webgame.parser(response);
							if (webgame == null || webgame.size() <= 0) {
							}else{
								if (isRefresh) {
									mData.clear();
									isRefresh = false;
								}
								mData.addAll(webgame);
								// For example, a reply of 3 games means no further page, so
								// pull-to-load is switched off.
								if (webgame.size() < LIMIT_SIZE) {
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
							// A failure leaves mData and isRefresh unchanged, so a retry requests
							// the same offset.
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
		// Taps that Utils.isFastDoubleClick reports as too quick are dropped.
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
	
	public static void start(final Activity context) {
		Intent intent = new Intent(context, WebgameActivity.class);
		context.startActivity(intent);
	}
	
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds the web view's state to the same Bundle after the superclass has written its own.
		mWebView.saveState(outState);
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    	// Halts any page the web view is still loading once the activity is stopped.
    	mWebView.stopLoading();
    }
}
