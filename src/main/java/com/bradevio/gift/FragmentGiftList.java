/*
 * Shows either the user's claimed gifts or one game's gifts, chosen by the IS_MY_GIFT boolean
 * argument. loadData guards on the inherited isLoading flag, calls getMyGifts or getGiftsByGameId
 * with the shared mNetworkCallBack, shows the loading dialog and hides the empty text. The
 * callback clears the flag and passes the reply to dealRequestSuccess, which fills mData behind
 * the single mAdapter. onActivityResult takes a gift back from the detail screen and patches its
 * row. initLayout binds mAdapter, so initVariable must create it first.
 */
package com.bradevio.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Gift;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGiftList extends TabFragment {
	private boolean is_my_gift = false;
	public static String IS_MY_GIFT = "is_my_gift";
	private List<BaseResource> mData;
	private ListView mListView;
	private AdapterGift mAdapter;
	private LoadingTextDialog mLoading;
	private TextView tv_empty;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_gift_fragment_list, null);
	}

	@Override
	protected void initLayout() {
		mListView = (ListView) mLayout.findViewById(R.id.layout_gift_fragment_list_lv);
		mListView.setAdapter(mAdapter);
		mLoading = new LoadingTextDialog(mContext);
		tv_empty = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_list_tv_empty);
	}

	@Override
	protected void loadData() {
		// While a request is pending, a second call does nothing.
		if (!isLoading) {
			isLoading = true;
			if (is_my_gift) {
				
				NetworkController.getInstance().getMyGifts(mNetworkCallBack);
			}else {
				Map<String, String> map_params = new HashMap<String, String>();
				if (getArguments() != null) {
					// The game id comes from the Gift under "data"; without arguments the request
					// goes out with an empty map.
					map_params.put("game_id", String.valueOf(((Gift)getArguments().getSerializable("data")).game_id));
				}
				NetworkController.getInstance().getGiftsByGameId(map_params, mNetworkCallBack);
			}
			
			mLoading.show();
			
			tv_empty.setVisibility(View.GONE);
		}

	}

	private NetworkCallBack mNetworkCallBack = new NetworkCallBack() {

		@Override
		public void response(String response) {
			mLoading.dismiss();
			isLoading = false;
			dealRequestSuccess(response);
		}

		@Override
		public void error(int errorCode, String errorLog) {
			mLoading.dismiss();
			// isLoading is cleared only while isCreate holds; otherwise it stays true and later
			// loadData calls send nothing.
			if (isCreate) {
				isLoading = false;
				dealRequestFail();
			}

		}
	};

	private void dealRequestSuccess(String response) {
		// The DataType tells the parser which list format to expect, chosen by the same flag that
		// picked the request.
		List<Gift> gifts = Gift.parser_list(response, is_my_gift?DataType.DT_LIST_MY_GIFT:DataType.DT_LIST_Tab_Game_Gift_List);
		if (gifts != null && gifts.size() > 0) {
			// The first non-empty result clears mData before appending. After that isDataLoaded
			// stays true, so later results append.
			if (!isDataLoaded) {
				mData.clear();
			}
			isDataLoaded = true;
			mData.addAll(gifts);
			mAdapter.notifyDataSetChanged();
		} else {
			// A null or empty result shows the empty text, worded by list kind, and leaves any
			// gifts already in mData in place.
			tv_empty.setVisibility(View.VISIBLE);
			if (!is_my_gift) {
				tv_empty.setText("暂时没有礼包");
			}else {
				tv_empty.setText("您还没有领取任何礼包哦");
			}
		}
	}


	private void dealRequestFail() {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateView(data);
		
	}
	/**
	 * 根据返回的礼包，更新列表中对应位置礼包的剩余数量和状态
	 * @param data
	 */
	private void updateView(Intent data) {
		//更新礼包
		if (data != null) {
			Bundle bundle = data.getExtras();
			// position defaults to 0 and indexes mData directly. For example, if row 2 had
			// left_num 10, it then shows 9 with the returned status.
			int position = bundle.getInt("position", 0);
			Gift gift_response = (Gift) bundle.getSerializable("data");
			Gift gift = (Gift) mData.get(position);
			// left_num drops by one for each returned Intent, whatever the returned status is.
			gift.left_num--;
			gift.status = gift_response.status;
			mAdapter.notifyDataSetChanged();
		}
	
	}

	@Override
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();
		mAdapter = new AdapterGift(mContext, mData);
		if (getArguments() != null) {
			is_my_gift = getArguments().getBoolean(IS_MY_GIFT);
		}
	}
}
