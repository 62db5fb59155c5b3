/*
 * Shows the first match section in a list, restores it from a preference cache at start and
 * refreshes it from the network. initVariable loads the cached list into mData, builds the adapter
 * on that same list and registers a local receiver. loadData posts a request with an optional
 * token and the match category, and dealResponse keeps only the first parsed section, caches it
 * and hides the whole layout when nothing is left. Refresh and selection broadcasts both call
 * loadData, and the receiver is unregistered in onDestroy.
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
import android.widget.ListView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.Constants;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Tools;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMainHomeMatch extends TabFragment implements View.OnClickListener {

	private View mLayout;
	
	private ListView mListView;
	private List<BaseResource> mData;
	private AdapterMatch mAdapter;
	private View layoutMatchMore;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_main_home_match, null);
		return mLayout;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initVariable() {
		
		mData = new ArrayList<BaseResource>();
		// The cache key is the class's simple name, the same key dealResponse writes under, so the
		// last successful response is shown before the network answers.
		Object saved_data= PreferenceUitl.getInstance(mContext).getObject(FragmentMainHomeMatch.class.getSimpleName());
		if(saved_data!=null){
			mData = (List<BaseResource>)saved_data;
		}
		// The adapter is built on mData itself, so dealResponse changes the list in place with
		// clear and addAll rather than assigning a new list, which would leave the adapter showing
		// the old one.
		mAdapter = new AdapterMatch(mContext, mData);
		registerBroadcast();
	}

	@Override
	protected void initLayout() {
		mListView = (ListView) mLayout.findViewById(R.id.layout_main_fragment_home_match_lv);
		mListView.setAdapter(mAdapter);
		
		layoutMatchMore = mLayout.findViewById(R.id.layout_main_fragment_home_match_tv_more);
		layoutMatchMore.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The inherited isLoading flag allows one request at a time; both callbacks reset it, so a
		// call made while a request is pending is dropped.
		if(!isLoading){
			isLoading = true;
			Map<String,String> params = new HashMap<String,String>();
			String token = YktApplication.get().token;
			// The token is sent only when it is present and not empty.
			if(token!=null&&token.length()>0)
			params.put("token", token);
			params.put("category", Constants.section_category_match+"");
			CustomStringRequest request = new CustomStringRequest(API.sections_tag, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					isLoading = false;
					dealResponse(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					isLoading = false;
					ToastUtil.getInstance(mContext).toastNetError(error);
				}
			});
			NetworkController.getInstance().addQueue(request);
		}
	}
	
	private void dealResponse(String json){
		List<Section> list = Section.parser(json,DataType.DT_Main_Home_MatchList);
		// The list is cleared before the null check, so an empty or unparsable response leaves
		// mData empty and the layout hidden.
		mData.clear();
		if(list!=null&&list.size()>0){
			mData.clear();
			// Only the first section is kept: a response with five sections shows one row.
			mData.addAll(list.subList(0, 1));
			// The cache is written only when there is data, so an empty response does not
			// overwrite the saved section.
			PreferenceUitl.getInstance(mContext).saveObject(mData, FragmentMainHomeMatch.class.getSimpleName());
		}
		if(mData!=null&&mData.size()>0){
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
				// This runs after notifyDataSetChanged so the list height is measured from the
				// updated rows.
				Tools.setListViewHeightBasedOnChildren(mListView);
			}
			mLayout.setVisibility(View.VISIBLE);
		}else{
			// mLayout is the fragment's whole root view, so with no data nothing of this block is
			// shown.
			mLayout.setVisibility(View.GONE);
		}
	}
	
	private void registerBroadcast() {
		// 注册广播监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_WANSHE_SELECTED);
		filter.addAction(BroadcastConstant.ACTION_MAIN_REFRESH);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastConstant.ACTION_MAIN_REFRESH)) {
				loadData();
			}
			// Both actions reload, and a broadcast arriving while a request is in flight is
			// ignored by the isLoading check.
			if (intent.getAction().equals(BroadcastConstant.ACTION_WANSHE_SELECTED)) {
				loadData();
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			
		} else {
			switch (v.getId()) {
			case R.id.layout_main_fragment_home_match_tv_more:
				// A user who is not logged in is sent to the login screen with a prompt, and the
				// section screen is not opened.
				if (!YktApplication.get().isLogin()) {
					LoginActivity.start(mContext);
					ToastUtil.getInstance(mContext).makeText("请您先登录！");
					return;
				}
				WansheActivity.startMatchSection(mContext);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in initVariable.
		unRegisterBroadcast();
	}
}
