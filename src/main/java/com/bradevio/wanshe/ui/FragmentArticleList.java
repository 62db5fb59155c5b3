/*
 * Shows a paged, pull-to-refresh list of articles for the section passed as the "data" argument,
 * with FragmentArticleListHead as the list header. initVariable builds the list and adapter, reads
 * the section and registers a local receiver; loadData attaches the header fragment and starts the
 * list request only when the header reports completion. getData asks for a page at offset 0 on
 * refresh or at the current item count otherwise, then replaces or appends items and passes top
 * articles to the header. Broadcasts for support, comment, delete and post each trigger a refresh,
 * and onDestroy unregisters the receiver.
 */
package com.bradevio.wanshe.ui;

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
import com.bradevio.account.LoginActivity;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.OnFragmentLoadDataListener;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.Constants;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.adapter.AdapterArticleList;
import com.bradevio.wanshe.model.Articles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentArticleList extends TabFragment implements
		CustomPullRefreshListView.IListViewListener, View.OnClickListener {

	/**
	 * Page size sent as "limit".
	 */
	private final int LIMIT_SIZE = 10;
	private CustomPullRefreshListView mListView;
	private List<BaseResource> mData;
	private AdapterArticleList mAdapter;
	/**
	 * Set by onRefresh and cleared once a response is handled; chooses offset 0 and clearing the
	 * list.
	 */
	private boolean isRefresh = false;
	private LoadingTextDialog mLoadingDialog;
	private Section mSection;
	private TextView tv_title;
	private FragmentArticleListHead mHeadFragment;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_wanshe_article_list,
				null);
	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);
		mListView = (CustomPullRefreshListView) mLayout
				.findViewById(R.id.layout_fragment_wanshe_article_list_lv);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setIListViewListener(this);
		tv_title = (TextView) mLayout
				.findViewById(R.id.include_head_papel_title);
		// The title is set only if mSection is already known when the layout is built.
		if (mSection!=null) {
			tv_title.setText(mSection.section_name);
		}
		mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(
				this);
		mLayout.findViewById(R.id.include_head_papel_back).setVisibility(
				View.VISIBLE);
		mLayout.findViewById(R.id.include_head_papel_iv_post)
				.setOnClickListener(this);
		mLayout.findViewById(R.id.include_head_papel_iv_post).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();
		mAdapter = new AdapterArticleList(mContext, mData);
		Bundle bundle = getArguments();
		if (bundle != null)
			mSection = (Section) bundle.getSerializable("data");
		registerBroadcast();
	}

	@Override
	protected void loadData() {
		// The header is added before setAdapter, which older ListView versions require.
		TempFragmentContainer headContainer = new TempFragmentContainer(mContext);
		mListView.addHeaderView(headContainer);
		mListView.setAdapter(mAdapter);
		Bundle bundle = getArguments();
		mHeadFragment = (FragmentArticleListHead) headContainer.addFragment(
				FragmentArticleListHead.class.getName(), bundle);
		mHeadFragment.setOnFragmentLoadDataListener(new OnFragmentLoadDataListener() {
			
			@Override
			public void onStart() {
				
			}
			
			// The list request waits for the header, whatever its result, including false after a
			// network error.
			@Override
			public void onComplete(Object result) {
				getData();
			}
		});
	}

	private void getData() {
		// isLoading keeps requests from overlapping; a call made while one is pending is dropped.
		if (!isLoading) {
			isLoading = true;
			// The dialog is shown only until a first non-empty page arrives.
			if (!isDataLoaded) {
				mLoadingDialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			// With 20 items shown, load-more asks for offset 20, limit 10; a refresh asks for
			// offset 0.
			int offset = isRefresh ? 0 : mData.size();
			params.put("offset", offset + "");
			params.put("limit", LIMIT_SIZE + "");
			// Needs a non-null mSection.
			params.put("sid", mSection.section_id + "");
			NetworkController.getInstance().articles(params,
					new NetworkCallBack() {

						@Override
						public void response(String response) {
							isLoading = false;
							mLoadingDialog.dismiss();
							// Both indicators are stopped because either may be running.
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if (isRefresh) {
								mListView.setRefreshTime(TimeUtils
										.getCurentTime());
							}
							Articles articles = Articles.parser(response);
							if (articles != null) {
								// A non-empty page appends, after clearing on refresh; an empty
								// page clears the list on refresh and leaves it unchanged on
								// load-more.
								if (articles.normal_articles != null&&articles.normal_articles.articles!=null&&articles.normal_articles.articles.size()>0) {
									if (isRefresh) {
										mData.clear();
										isRefresh = false;
									}
									mData.addAll(articles.normal_articles.articles);
									mAdapter.notifyDataSetChanged();
									isDataLoaded = true;
								}else{
									if (isRefresh) {
										mData.clear();
										isRefresh = false;
										mAdapter.notifyDataSetChanged();
									}
								}
								// Top articles go to the header on every response that carries
								// them, refresh or not.
								if (articles.top_articles != null) {
									mHeadFragment.setTopArticleData(articles.top_articles);
								}
							}
							if(articles != null && !articles.success){
								toast(articles.message);
							}
							// The footer shows the no-more-articles text when the response does
							// not parse, has no normal_articles, or has last_page == 1.
							checkArticlesIfEmpty(articles);
						}

						@Override
						public void error(int errorCode, String errorLog) {
							mLoadingDialog.dismiss();
							isLoading = false;
							mListView.stopRefresh();
							mListView.stopLoadMore();
							// Clearing isRefresh here makes the next load-more page from
							// mData.size() again; the list itself is kept.
							isRefresh = false;
							ToastUtil.getInstance(mContext).makeText(errorLog);
						}
					});
		}
	}

	private void checkArticlesIfEmpty(Articles articles) {
		if(articles==null||articles.normal_articles ==null||articles.normal_articles.last_page ==1) {
			mListView.setFooterText(R.string.text_listview_footer_hint_no_data_article);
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

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_DELETE_ARTICLE);
		filter.addAction(BroadcastConstant.ACTION_POST_ARTICLE);
		filter.addAction(BroadcastConstant.ACTION_COMMENT_ARTICLE);
		filter.addAction(BroadcastConstant.ACTION_SUPPORT_ARTICLE);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each of the four registered actions leads to a full refresh.
			if (action.equals(BroadcastConstant.ACTION_SUPPORT_ARTICLE)
					|| action.equals(BroadcastConstant.ACTION_COMMENT_ARTICLE)
					|| action.equals(BroadcastConstant.ACTION_DELETE_ARTICLE)
					|| action.equals(BroadcastConstant.ACTION_POST_ARTICLE)) {
				onRefresh();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			int id = v.getId();
			switch (id) {
			case R.id.include_head_papel_back:
				mContext.finish();
				break;

			case R.id.include_head_papel_iv_post:
				// A user not logged in is sent to login and nothing else happens.
				if (!YktApplication.get().isLogin()) {
					LoginActivity.start(mContext);
					ToastUtil.getInstance(mContext).makeText("请您先登录！");
					return;
				}
				// Sections of the nvshen category accept posts only from users with the nvshen
				// role; other sections accept any logged-in user.
				if (mSection.category == Constants.section_category_nvshen) {
					if (YktApplication.get().getUserInfo().user_role == Constants.userrole_nvshen) {
						PublishArticleActivity.start(mContext,
								mSection.section_id);
					} else {
						toast("只有女神才能在这个舍区发帖哦~");
					}
				} else {
					PublishArticleActivity.start(mContext,
							mSection.section_id);
				}
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initVariable.
		unRegisterBroadcast();
	}
}
