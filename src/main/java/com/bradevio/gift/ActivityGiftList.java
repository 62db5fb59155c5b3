/*
 * Shows a paged list of games with their gifts, fetched from the network twenty at a time.
 * onCreate builds the backing list and AdapterGame, wires the pull list view, then calls loadData;
 * later pages come from onLoadMore. loadData sends word, offset and limit, and its callback stops
 * the list's spinners before dealRequestSuccess parses the reply, copies each game's name and logo
 * into its gifts and appends them to mData, the list the adapter shares. The inherited isLoading
 * flag lets only one request run at a time.
 */
package com.bradevio.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.BaseResource;
import com.bradevio.model.GameGift;
import com.bradevio.model.Gift;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityGiftList extends BaseActivity implements CustomPullRefreshListView.IListViewListener,
		View.OnClickListener {

	private CustomPullRefreshListView mListView;
	private List<BaseResource> mData;
	private AdapterGame mAdapter;
	private LoadingTextDialog mLoading;
	private TextView tv_empty;

	/**
	 * Page size sent as limit; a reply shorter than this is taken as the last page.
	 */
	private final int LIMIT_SIZE = 20;
	/**
	 * Set by onRefresh and not cleared in this class; while true, every request asks for offset 0.
	 */
	private boolean isRefresh = false;

	/**
	 * Passed unchanged to SearchActivity, together with mType, when the search bar is tapped.
	 */
	private String mCategory = "all";
	private int mType = 3;
	
	private String mWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_giftcenter);
		
		initVariable();
		initLayout();
		
		loadData();
	}
	
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();
		// The adapter shares mData, so changes to the list appear after notifyDataSetChanged.
		mAdapter = new AdapterGame(mContext, mData);
		
	}
	
	private void initLayout() {
		mListView = (CustomPullRefreshListView) findViewById(R.id.layout_main_fragment_tab_gift_lv);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		// Only pull-up loading is offered; pull-down refresh starts off.
		mListView.setPullRefreshEnable(false);
		mListView.setIListViewListener(this);

		mLoading = new LoadingTextDialog(mContext);
		tv_empty = (TextView) findViewById(R.id.layout_main_fragment_tab_gift_tv_empty);
		findViewById(R.id.include_head_papel_ll_search_container_shaw).setOnClickListener(this);
		findViewById(R.id.include_head_papel_ll_search_container_shaw).setVisibility(View.VISIBLE);
	}
	
	private void loadData() {
		// Drops calls while a request is running; both callbacks clear the flag again.
		if (isLoading == false) {
			isLoading = true;

			mLoading.show();
			tv_empty.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<String, String>();
			params.put("word", mWord);
			// For example, with 40 items shown a load-more asks for offset 40 and limit 20, while
			// a refresh asks for offset 0.
			int offset = isRefresh ? 0 : mData.size();
			params.put("offset", offset + "");
			params.put("limit", LIMIT_SIZE + "");
			NetworkController.getInstance().getGameGifts(params, new NetworkCallBack() {

				@Override
				public void response(String response) {
					// Both callbacks hide the dialog, clear isLoading and stop the spinners, so
					// the list can trigger another load.
					mLoading.dismiss();
					isLoading = false;
					mListView.stopRefresh();
					mListView.stopLoadMore();

					dealRequestSuccess(response);
				}

				@Override
				public void error(int errorCode, String errorLog) {
					mLoading.dismiss();
					isLoading = false;
					mListView.stopRefresh();
					mListView.stopLoadMore();
					ToastUtil.getInstance(mContext).makeText(errorLog);
				}
			});
		}
	}
	
	private void dealRequestSuccess(String response) {
		if (isRefresh) {
			mListView.setRefreshTime(TimeUtils.getCurentTime());
		}
		List<GameGift> gameList = GameGift.parser_list(response);

		// Until some page brings items, each reply replaces the list instead of appending to it.
		if (isDataLoaded == false) {
			mData.clear();
		}
		// add cur data
		if (gameList != null && gameList.size() > 0) {
			isDataLoaded = true;// 加载成功后flg变为true。

			iteratorGiftsSetGameName(gameList);
			mData.addAll(gameList);
		}
		// 显示的footerview。
		if (gameList == null || gameList.size() < LIMIT_SIZE) {
			// For example, a reply of 12 games is under 20, so the footer says there is no more;
			// exactly 20 keeps "see more".
			mListView.setFooterText("已经没有更多");
		} else {
			mListView.setFooterText("查看更多");
		}
		// 如果总的数据还少于LIMIT_SIZE，则不显示footerview。
		if (mData.size() < LIMIT_SIZE) {
			// For example, a first page of 12 leaves mData at 12, so pull-up is turned off;
			// nothing here turns it back on.
			mListView.setPullLoadEnable(false);
		}

		// 显示当前没有任何数据。
		if (mData.size() == 0) {
			// loadData hid this view before the request, so it shows only when nothing at all is
			// loaded.
			tv_empty.setVisibility(View.VISIBLE);
		}

		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Gives each Gift its parent game's name and logo so a gift row can show them on its own; null
	 * lists are skipped.
	 */
	private void iteratorGiftsSetGameName(List<GameGift> gameList) {
		if (gameList != null) {
			for (GameGift gg : gameList) {
				List<Gift> gifts = gg.gifts;
				if (gifts != null) {
					for (Gift gift : gifts) {
						gift.game_name = gg.game_name;
						gift.logo = gg.logo;
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		// Ignores rapid second taps.
		if (Utils.isFastDoubleClick() == false) {
			int id = v.getId();
			switch (id) {
			case R.id.include_head_papel_ll_search_container_shaw:
				SearchActivity.start(mContext, mType, mCategory);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Opens this screen with no extras.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, ActivityGiftList.class);
		context.startActivity(intent);
	}
}
