/*
 * Shows the current user's collected articles as a paged list, ten at a time. Each resume calls
 * onRefresh, which marks a refresh and calls getData; the list's load-more callback calls getData
 * without that mark. getData posts offset, limit, the "collected" tag and the token. The response
 * callback either replaces or appends to mData, which the adapter shares, then toggles load-more
 * and the empty-state text. The isLoading flag, inherited from TabFragment, keeps one request in
 * flight at a time.
 */
package com.bradevio.user.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.model.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户收藏的帖子列表fragment
 * 
 */
public class FragmentUserArticlesCollect extends TabFragment implements CustomPullRefreshListView.IListViewListener, View.OnClickListener {

	private View mLayout;

	private CustomPullRefreshListView mListView;

	private AdapterArticle mAdapter;
	private List<BaseResource> mData;

	private LoadingTextDialog mLoadingDialog;
	
	private TextView tv_empty;

	private final int LIMIT_SIZE = 10;

	/**
	 * Read when the response arrives, not when the request is sent, so it must not change while a
	 * request is in flight.
	 */
	private boolean isRefresh = false;// 是否刷新

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_user_articles_list, null);
		return mLayout;
	}

	@Override
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();
	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);
		
		mListView = (CustomPullRefreshListView) mLayout.findViewById(R.id.layout_fragment_user_articles_list_lv);
		tv_empty = (TextView) mLayout.findViewById(R.id.layout_fragment_user_articles_list_tv_empty);

		mAdapter = new AdapterArticle(mContext, mData);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		// Pull-to-refresh is off, so the list is reloaded from the top only by onResume.
		mListView.setPullRefreshEnable(false);
		mListView.setIListViewListener(this);
	}

	@Override
	protected void loadData() {

	}

	private void getData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		
		// isDataLoaded turns true only after the first non-empty page, so the blocking dialog
		// appears until then and is skipped for later loads.
		if (!isDataLoaded) {
			mLoadingDialog.show();
		}

		Map<String, String> params = new HashMap<String, String>();
		// Refresh restarts at zero; load-more continues after the rows already held, e.g. 20 rows
		// give offset 20 and ask for rows 20 to 29.
		int offset = isRefresh ? 0 : mData.size();
		params.put("offset", offset + "");
		params.put("limit", LIMIT_SIZE + "");
		params.put("tag", "collected");
		params.put("token", YktApplication.get().token);
		String url = API.my_article;
		CustomStringRequest request = new CustomStringRequest(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				isLoading = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (isRefresh) {
					mListView.setRefreshTime(TimeUtils.getCurentTime());
				}

				List<Article> list = Article.parser_my_list(response, DataType.DT_LIST_MY_ARTICLE);
				if (list != null && list.size() > 0) {
					if (isRefresh) {
						mData.clear();
						isRefresh = false;
					}
					mData.addAll(list);
					mAdapter.notifyDataSetChanged();
					
					isDataLoaded = true;
					
				} else {
					// An empty refresh still wipes the old rows; an empty load-more leaves them as
					// they are.
					if (isRefresh) {
						mData.clear();
						isRefresh = false;
						mAdapter.notifyDataSetChanged();
					}
				}

				// A page of fewer than 10 items is the last one; a full page turns pull-to-load
				// back on.
				mListView.setPullLoadEnable(list != null && list.size() >= LIMIT_SIZE);
				if(mData.size() == 0){
					tv_empty.setVisibility(View.VISIBLE);
					tv_empty.setText("\u60a8\u6ca1\u6709\u6536\u85cf\u8fc7\u5e16\u5b50");
				} else {
					tv_empty.setVisibility(View.GONE);
				}
				mLoadingDialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				isLoading = false;
				// Clearing the flag on failure makes the next load-more use the current row count
				// as its offset.
				isRefresh = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				ToastUtil.getInstance(mContext).toastNetError(error);
			}
		});
		NetworkController.getInstance().addQueue(request);
	}

	@Override
	public void onRefresh() {
		// Skipping while busy keeps isRefresh from flipping under a load-more request, whose reply
		// would otherwise clear the list.
		if (isLoading) {
			return;
		}
		isRefresh = true;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
}
