/*
 * Shows the home tab: a pull-to-refresh article list, with a header that hosts
 * FragmentMainHomeHeader, filled page by page from NetworkController.allArticles. getData is the
 * only request path; onRefresh, onLoadMore and the ACTION_MAIN_REFRESH broadcast all call it.
 * isRefresh decides whether the response replaces the list from offset 0 or is appended after the
 * current items. After each non-empty response, up to the first ten articles are saved in
 * preferences, and initVariable reads them back.
 */
package com.bradevio.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.model.Article;
import com.bradevio.wanshe.ui.TempFragmentContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMainHome extends TabFragment implements CustomPullRefreshListView.IListViewListener, View.OnClickListener {

	private CustomPullRefreshListView mListView;
	private List<BaseResource> mData;

	private AdapterMainHomeArticleList mAdapter;

	/**
	 * Sets the page size of each request, the point below which the footer reports no more items,
	 * and the cap on how many articles are cached.
	 */
	private final int LIMIT_SIZE = 10;

	/**
	 * Set by onRefresh; the response and error handlers clear it, so the next request appends
	 * again.
	 */
	private boolean isRefresh = false;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_main_home, null);

		return mLayout;
	}

	@Override
	protected void initVariable() {
		// Restores the list that getData cached under this key, or uses an empty list when nothing
		// is stored.
		Object saved_data = PreferenceUitl.getInstance(mContext).getObject("FragmentMainHomeArticleList");
		if (saved_data != null) {
			mData = (List<BaseResource>) saved_data;
		} else {
			mData = new ArrayList<BaseResource>();
		}
		mAdapter = new AdapterMainHomeArticleList(mContext, mData);

		registerBroadcast();
	}

	@Override
	protected void initLayout() {

		TextView mTvTitle = (TextView) mLayout.findViewById(R.id.include_head_papel_title);
		mTvTitle.setText("首页");

		mListView = (CustomPullRefreshListView) mLayout.findViewById(R.id.layout_fragment_main_home_article_list_lv);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setIListViewListener(this);
		// With the list empty, the next getData computes offset 0.
		mData.clear();
	}

	@Override
	protected void loadData() {

		TempFragmentContainer headContainer = new TempFragmentContainer(mContext);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		mListView.addHeaderView(headContainer);

		mListView.setAdapter(mAdapter);

		Bundle bundle = getArguments();
		headContainer.addFragment(FragmentMainHomeHeader.class.getName(), bundle);

		getData();
	}

	private String recommend_type = "1";

	private void getData() {
		if (!isLoading) {
			isLoading = true;

			Map<String, String> params = new HashMap<String, String>();

			// With 20 items loaded and no refresh pending, the request asks for offset 20 and
			// limit 10; a refresh always asks for offset 0.
			int offset = isRefresh ? 0 : mData.size();
			params.put("offset", offset + "");
			params.put("limit", LIMIT_SIZE + "");
			params.put("recommend", recommend_type);
			NetworkController.getInstance().allArticles(params, new NetworkCallBack() {

				@Override
				public void response(String response) {
					isLoading = false;
					mListView.stopRefresh();
					mListView.stopLoadMore();

					if (isRefresh) {
						mListView.setRefreshTime(TimeUtils.getCurentTime());
					}

					List<Article> articles = Article.parser_my_list(response, DataType.DT_Main_Home_Article);
					// On a refresh the old items are cleared only once new ones arrive, so the
					// list stays visible while the request runs.
					if (articles != null && articles.size() > 0) {
						if (isRefresh) {
							mData.clear();
							isRefresh = false;
						}
						mData.addAll(articles);

						mAdapter.notifyDataSetChanged();

						// Caches at most the first 10 items: with 25 loaded, subList(0, 10) is
						// saved; with 7 loaded, all 7 are saved.
						if (mData.size() > LIMIT_SIZE) {
							PreferenceUitl.getInstance(mContext).saveObject(mData.subList(0, LIMIT_SIZE), "FragmentMainHomeArticleList");
						} else {
							PreferenceUitl.getInstance(mContext).saveObject(mData, "FragmentMainHomeArticleList");
						}

					} else if (isRefresh) {
						mData.clear();
						isRefresh = false;
						mAdapter.notifyDataSetChanged();
					}

					// A null list or a page shorter than LIMIT_SIZE is taken as the end of the
					// data; for example, 6 of 10 items shows the no-more footer.
					if (articles == null || articles.size() < LIMIT_SIZE) {
						mListView.setFooterText("已经没有更多");
					} else {
						mListView.setFooterText("查看更多");
					}
				}

				@Override
				public void error(int errorCode, String errorLog) {
					// Clears the flags so a later pull can start a new request.
					isLoading = false;
					isRefresh = false;
					mListView.stopRefresh();
					mListView.stopLoadMore();
					ToastUtil.getInstance(mContext).makeText(errorLog);
				}
			});

		}
	}

	@Override
	public void onRefresh() {
		// A refresh that getData ignores leaves the flag alone.
		if (!isLoading) {
			isRefresh = true;
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {

			int id = v.getId();
			switch (id) {

			default:
				break;
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastConstant.ACTION_MAIN_REFRESH)) {
				// Reloads from offset 0 and replaces the list.
				onRefresh();
			}
		}
	};

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_MAIN_REFRESH);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}

}
