/*
 * Lists the gifts of the same game as the gift passed under "data". loadData builds a
 * CustomStringRequest to API.get_gifts_by_gameid with that game id and queues it through
 * NetworkController. A reply is parsed, each gift is stamped with the passed gift's game name and
 * logo, and the gifts are appended to mData. The empty view appears when nothing is listed, and
 * errors only dismiss the dialog and toast the network error.
 */
package com.bradevio.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Gift;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼包详情>更多指定游戏的礼包
 */
public class FragmentGiftDetailMore extends TabFragment{
	private ListView mListView;
	private List<BaseResource> mData;
	private Gift mGift;
	private LoadingTextDialog mLoading;
	private View view_empty;

	@Override
	protected void initVariable() {
		if (getArguments() != null) {
			mGift = (Gift) getArguments().getSerializable("data");
		}
		// mData exists before any reply, so checkDataEmpty never sees null and a failed parse
		// leaves it empty.
		mData = new ArrayList<BaseResource>();
	}
	
	@Override
	protected void loadData() {
		mLoading.show();
		Map<String, String> map_params = new HashMap<String, String>();
		map_params.put("game_id", String.valueOf(mGift.game_id));
		CustomStringRequest postRequest = new CustomStringRequest(API.get_gifts_by_gameid, map_params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoading.dismiss();
				dealRequestResponse(response);
				// checkDataEmpty runs after parsing so it sees the appended gifts; on error it is
				// not called and the empty view stays as laid out.
				checkDataEmpty();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoading.dismiss();
				ToastUtil.getInstance(mContext).toastNetError(error);
			}
		});
		
		NetworkController.getInstance().addQueue(postRequest);
	}

	protected void dealRequestResponse(String response) {
		List<Gift> list = Gift.parser_list(response, DataType.DT_LIST_Tab_Game_Gift_List);
		if (list != null) {
			iteratorGiftsSetGameName(list);
			// Replies are appended rather than replacing the list, and a new AdapterGift is bound
			// over the whole mData each time.
			mData.addAll(list);
			mListView.setAdapter(new AdapterGift(mContext, mData));
		}
	}
	/**
	 * 获取所有的礼包列表，循环设置礼包的游戏名称
	 * 礼包详情容器展示时，使用单个礼包的游戏名称
	 * @param gifts
	 */
	private void iteratorGiftsSetGameName(List<Gift> gifts) {
		if (gifts != null) {
			for (Gift gift : gifts) {
				// Every parsed gift takes the game name and logo from mGift, so each row shows
				// this page's game.
				gift.game_name = mGift.game_name;
				gift.logo = mGift.logo;
			}
		}
	}
	
	private void checkDataEmpty() {
		// This is the only place the empty view changes; it is made visible and never hidden
		// again.
		if (mData == null || mData.size() == 0) {
			view_empty.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_gift_fragment_for_game_list,null);
	}

	@Override
	protected void initLayout() {
		mLoading = new LoadingTextDialog(mContext);
		mListView = (ListView) mLayout.findViewById(R.id.layout_gift_fragment_for_game_list_lv);
		view_empty =  mLayout.findViewById(R.id.layout_gift_fragment_for_game_list_tv_empty);
		
	}
}
