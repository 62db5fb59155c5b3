/*
 * Shows the logged-in user's sections in a ListView, with an empty-state view that leads to the
 * section manager. initVariable seeds mData from the preference cache "FragmentMainWansheMine", or
 * an empty list, wraps that list in the adapter and registers a receiver. initLayout attaches
 * mAdapter, so it relies on initVariable having created it. loadData requests the sections,
 * replaces mData's contents in place, caches them, refreshes the adapter and list height, and then
 * toggles the empty view. Main-refresh, section-selected and login broadcasts each trigger
 * loadData, and onDestroy unregisters the receiver.
 */
package com.bradevio.main.wanshe;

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
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Section;
import com.bradevio.model.Sections;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Tools;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.ui.WansheActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMainWansheMine extends TabFragment implements View.OnClickListener {

	private View mView;

	private List<BaseResource> mData;

	private AdapterMainWansheMine mAdapter;

	private ListView mListView;

	private View view_empty;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_fragment_main_wanshe_mine, null);
		return mView;
	}

	@Override
	protected void initLayout() {

		// While logged out the whole page is hidden. loadData makes it visible again once the user
		// is logged in.
		if (!YktApplication.get().isLogin()) {
			mView.setVisibility(View.GONE);
		}

		mListView = (ListView) mView.findViewById(R.id.layout_main_fragment_tab_mine_youba_dynamic_lv);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);

		view_empty = mView.findViewById(R.id.layout_fragment_main_my_wanshe_empty);
		// Tapping the empty-state view opens the section manager.
		view_empty.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {

		Object saved_data = PreferenceUitl.getInstance(mContext).getObject("FragmentMainWansheMine");
		if (saved_data != null) {
			// The unchecked cast relies on onResponse being the code that writes this key, and it
			// stores the list itself.
			mData = (List<BaseResource>) saved_data;
		} else {
			mData = new ArrayList<BaseResource>();
		}
		// The adapter holds this same list object, which is why loadData clears and refills mData
		// instead of assigning a new list.
		mAdapter = new AdapterMainWansheMine(mContext, mData);

		registerBroadcast();
	}

	@Override
	protected void loadData() {
		if (!YktApplication.get().isLogin()) {
			mView.setVisibility(View.GONE);
		} else {
			mView.setVisibility(View.VISIBLE);
			// isLoading is cleared in both callbacks, so a failed or finished request does not
			// block later reloads.
			if (isLoading) {
				return;
			}

			isLoading = true;

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", YktApplication.get().token);
			CustomStringRequest request = new CustomStringRequest(API.my_sections, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					isLoading = false;
					List<Section> list = Sections.parserListSection(response);
					// A null parse leaves the previous rows, including cached ones, on screen.
					if (list != null) {
						mData.clear();
						// Each section is re-tagged with DT_LIST_MY_YOUBA_DYNAMIC before it is
						// added, so the adapter binds every row with that data type.
						Sections.ResetDataType(list, DataType.DT_LIST_MY_YOUBA_DYNAMIC);
						mData.addAll(list);
						PreferenceUitl.getInstance(mContext).saveObject(mData, "FragmentMainWansheMine");
						mAdapter.notifyDataSetChanged();
						Tools.setListViewHeightBasedOnChildren(mListView);
					}

					// The empty check runs even when parsing failed, based on whatever mData still
					// holds.
					checkDataEmpty();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					isLoading = false;
					// On a network error the empty view still reflects the cached data, and only
					// then is the error toasted.
					checkDataEmpty();
					ToastUtil.getInstance(mContext).toastNetError(error);
				}
			});

			// This height call runs on the current, possibly cached, rows before the request is
			// queued.
			Tools.setListViewHeightBasedOnChildren(mListView);
			NetworkController.getInstance().addQueue(request);
		}
	}

	private void checkDataEmpty() {
		// An empty list, for example after a first start with no cache and a failed request, shows
		// the empty-state view.
		if (mData == null || mData.size() == 0) {
			view_empty.setVisibility(View.VISIBLE);
		} else {
			view_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * All three actions lead to loadData, which itself hides the page when the user is logged out.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(BroadcastConstant.ACTION_MAIN_REFRESH)) {
				loadData();
			}
			if (intent.getAction().equals(BroadcastConstant.ACTION_WANSHE_SELECTED)) {
				loadData();
			}
			if (intent.getAction().equals(BroadcastConstant.ACTION_LOGIN)) {
				loadData();
			}
		}
	};

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_WANSHE_SELECTED);
		filter.addAction(BroadcastConstant.ACTION_MAIN_REFRESH);
		filter.addAction(BroadcastConstant.ACTION_LOGIN);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	@Override
	public void onClick(View v) {

		if (Utils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.layout_fragment_main_my_wanshe_empty:
			WansheActivity.startSectionManager(mContext);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is released here, so no broadcast reaches this fragment after it is
		// destroyed.
		unRegisterBroadcast();
	}
}
