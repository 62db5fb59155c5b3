/*
 * Searches games by keyword and shows the results in a single ListView. The keyboard's search
 * action calls search(), which requests the first 20 matches through NetworkController while a
 * loading dialog is shown. The inherited isLoading flag allows only one request at a time. A reply
 * refills the shared mData list in place, copies each game's name and logo onto its gifts, and
 * redraws the adapter. The empty hint appears when nothing comes back.
 */
package com.bradevio.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.model.BaseResource;
import com.bradevio.model.GameGift;
import com.bradevio.model.Gift;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<BaseResource> mData;
	private AdapterGame mAdapter;
	private EditText et_search;
	private TextView tv_empty; //empty提示

	/**
	 * Holds the last text sent as the "word" parameter and is overwritten on every search attempt.
	 */
	private String key_search; // 回车后的输入搜索的关键字

	private LoadingTextDialog mLoadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		initialization();
		initLayout();
		mLoadingDialog = new LoadingTextDialog(this);

	}

	private void initialization() {
		mData = new ArrayList<BaseResource>();
		mAdapter = new AdapterGame(mContext, mData);
	}

	private void initLayout() {
		mListView = (ListView) findViewById(R.id.layout_activity_search_lv);
		mListView.setAdapter(mAdapter);
		et_search = (EditText) findViewById(R.id.include_head_papel_search);
		et_search.setOnEditorActionListener(mOnEditorActionListener);
		tv_empty = (TextView) findViewById(R.id.layout_activity_search_tv_empty);


		//显示取消按钮
		findViewById(R.id.include_head_papel_ll_search_container).setVisibility(View.VISIBLE);
		findViewById(R.id.include_head_papel_tv_search_cancel).setVisibility(View.VISIBLE);

		findViewById(R.id.include_head_papel_back).setOnClickListener(this); //返回键
		findViewById(R.id.include_head_papel_tv_search_cancel).setOnClickListener(this);
	}

	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					search();
					break;
				default:
					break;
			}
			return false;
		}
	};

	//搜索游戏信息
	private void search() {
		key_search = et_search.getText().toString();
		// TextUtils.isEmpty is true only for null or "", so whitespace such as "  " passes and is
		// sent as the search word.
		if (TextUtils.isEmpty(key_search)) {
			ToastUtil.getInstance(mContext).makeText("请输入关键字");
		} else {
			// A search triggered while a request is still in flight is dropped, not queued.
			if (!isLoading) {
				isLoading = true;
				Map<String, String> params = new HashMap<String, String>();

				params.put("word",  //搜索的游戏名字
						key_search);
				// Only the first page is fetched: limit 20 with offset 0 means results 1 to 20.
				params.put("limit",
						"20"); //每页游戏数据量
				params.put("offset",
						"0"); //页数偏移量

				mLoadingDialog.show();
				NetworkController.getInstance().getGameGifts(params, new NetworkCallBack() {
					@Override
					public void response(String response) {
						// Dialog and flag are reset before the reply is handled, on both paths, so
						// the next search is allowed again.
						mLoadingDialog.dismiss();
						isLoading = false;
						dealRequestSuccess(response);
					}

					@Override
					public void error(int errorCode, String errorLog) {
						mLoadingDialog.dismiss();
						isLoading = false;
						dealRequestFail();
					}
				});
			}
		}
	}

	private void dealRequestSuccess(String response) {
		List<GameGift> gameList = GameGift.parser_list(response);
		// The list is cleared before the check, so a null or empty parse wipes the earlier results
		// and shows the empty hint.
		mData.clear();
		if (gameList != null && gameList.size()>0) {
			isDataLoaded = true;
			iteratorGiftsSetGameName(gameList);
			mData.addAll(gameList);
			tv_empty.setVisibility(View.GONE);
		} else {
			tv_empty.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies each game's name and logo onto every gift under it, so each gift carries them on its
	 * own. Games with a null gift list are skipped.
	 */
	private void iteratorGiftsSetGameName(List<GameGift> gameList) {
		if(gameList != null) {
			for (GameGift gg : gameList) {
				List<Gift> gifts = gg.gifts;
				if(gifts != null) {
					for (Gift gift : gifts) {
						gift.game_name = gg.game_name;
						gift.logo = gg.logo;
					}
				}
			}
		}
	}

	private void dealRequestFail() {
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			int id = v.getId();
			switch (id) {
				case R.id.include_head_papel_tv_search_cancel:
					// Focus is dropped from the search box before the activity finishes.
					et_search.setFocusable(false);
					finish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Opens the search screen with the category and type packed as intent extras.
	 */
	public static void start(Context context, int type, String category) {
		Intent it = new Intent(context, SearchActivity.class);
		it.putExtra("category", category);
		it.putExtra("type", type);
		context.startActivity(it);
	}

}
