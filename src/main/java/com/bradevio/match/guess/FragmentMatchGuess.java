/*
 * Shows a paged list of match guesses with pull-to-refresh and load-more, and its header leads
 * back or to the user's own guesses. initLayout binds the mAdapter that initVariable creates, so
 * initVariable has to run first. initVariable also registers for the local guess-bought broadcast,
 * and loadData fetches the first page. getData does every fetch. isRefresh chooses between
 * replacing the list from offset 0 and appending at the current size. The inherited isLoading flag
 * keeps at most one request in flight. A bet placed on the details screen sends the broadcast,
 * which refreshes this list until onDestroy unregisters the receiver.
 */
package com.bradevio.match.guess;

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
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.main.ActivityMain;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.BaseResource;
import com.bradevio.model.MatchGuess;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMatchGuess extends TabFragment implements CustomPullRefreshListView.IListViewListener,View.OnClickListener{
    
	/**
	 * Sent as the "limit" of each page. A page shorter than this is the last one, so load-more
	 * is switched off.
	 */
	private final  int  LIMIT_SIZE = 10;
	
	private CustomPullRefreshListView mListView;
	
	private List<BaseResource> mData;
	private AdapterMatchGuess mAdapter;
	private LoadingTextDialog mLoadingDialog;
	/**
	 * True while a pull-to-refresh is pending: getData asks from offset 0, and a non-empty reply
	 * replaces mData instead of appending. It is cleared when such a reply arrives or on error.
	 */
	private boolean isRefresh = false;
	private TextView tv_empty;
	/**
	 * When true, taken from the "isScheme" argument, the back button starts ActivityMain before
	 * finishing this screen.
	 */
	private boolean isScheme;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_match_guess, null);
		return mLayout;

	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);
		mListView = (CustomPullRefreshListView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_list_lv);
		// Load-more starts enabled, and each reply turns it off once a page comes back shorter
		// than LIMIT_SIZE.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setIListViewListener(this);
		tv_empty = (TextView)mLayout.findViewById(R.id.layout_fragment_match_guess_tv_empty);
		mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		mLayout.findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		mLayout.findViewById(R.id.include_head_papel_tv_guess_mine).setOnClickListener(this);
		mLayout.findViewById(R.id.include_head_papel_tv_guess_mine).setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
		((TextView)mLayout.findViewById(R.id.include_head_papel_title)).setText("比赛竞猜");
	}

	@Override
	protected void initVariable() {
		Bundle bundle = getArguments();
		if(bundle != null){
			isScheme = bundle.getBoolean("isScheme");
		}
		mData = new ArrayList<BaseResource>();
		mAdapter = new AdapterMatchGuess(mContext, mData);
		registerBroadcast();
	}

	@Override
	protected void loadData() {
		getData();
	}
	
	private void getData(){
		// isLoading is shared by refresh, load-more and the broadcast, so a call made during a
		// request is dropped, not queued.
		if(isLoading){
			return;
		}
		isLoading = true;
		// The blocking dialog shows only until the first non-empty page; later loads use the
		// list's own indicators.
		if(!isDataLoaded){
		    mLoadingDialog.show();
		}
		Map<String  , String> params = new HashMap<String, String>();
		// Example: with 20 rows shown, load-more asks for offset 20, limit 10, while a refresh
		// asks for offset 0, limit 10.
		int offset = isRefresh ? 0 : mData.size();
		params.put("offset",offset+"");
		params.put("limit",LIMIT_SIZE+"");
		
		NetworkController.getInstance().getMatchGuessList(params, new NetworkCallBack() {
			
			@Override
			public void response(String response) {
				isLoading = false;
				mLoadingDialog.dismiss();
				 mListView.stopRefresh();
				 mListView.stopLoadMore();
				 if(isRefresh){
					 mListView.setRefreshTime(TimeUtils.getCurentTime());
				 }
				 List<MatchGuess> matchGuess = MatchGuess.parser_list(response,DataType.DT_MatchGuess);
				 // A null or empty result leaves mData and isRefresh as they were, so a refresh
				 // that returns nothing keeps the old rows.
				 if(matchGuess!=null && matchGuess.size()>0){
					 // The list is cleared only once new rows exist, so it is never blank while a
					 // refresh waits.
					 if(isRefresh){
						 mData.clear();
						 isRefresh = false;
					 }
					 mData.addAll(matchGuess);
					 mAdapter.notifyDataSetChanged();
					 isDataLoaded = true;
				 }
				 // A full page may have more after it; a shorter one is the end.
				 mListView.setPullLoadEnable(matchGuess!=null && matchGuess.size()>=LIMIT_SIZE);
				 // The empty label reflects the whole list, not just this page.
				 if(mData.size()==0){
					 tv_empty.setVisibility(View.VISIBLE);
				 }else{
					 tv_empty.setVisibility(View.GONE);
				 }
			}
			
			@Override
			public void error(int errorCode, String errorLog) {
				// The list's indicators stop and the next load-more continues after the rows shown.
				mLoadingDialog.dismiss();
				isLoading = false;
				isRefresh = false;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				ToastUtil.getInstance(mContext).makeText(errorLog);				
			}
		});
	}

	@Override
	public void onRefresh() {
		// This check comes before isRefresh is set. Otherwise a refresh ignored during a running
		// load-more would still flip the flag and make that load-more's reply replace the list.
		if(isLoading){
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
		// A second tap in quick succession is ignored, so finish or navigation runs once.
		if(Utils.isFastDoubleClick()){
			return;
		}
		int id = v.getId();
		switch(id){
		case R.id.include_head_papel_back:
			if(isScheme){
				ActivityMain.start(mContext);
			}
			mContext.finish();
			break;
		case R.id.include_head_papel_tv_guess_mine:
			MatchActivity.startMatchGuessMine(mContext);
			break;
			
		
		}
		
	}
	
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastConstant.ACTION_MATCH_GUESS_BUY);

		// The receiver is registered on the application object, so it outlives the view and is
		// removed only in onDestroy.
		YktApplication.get().registerLocalReceiver(intentFilter, receiver);
	}

	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadcast();
	}
	
	// Reloads the list after a guess has been placed
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only this action. onRefresh still drops the reload if a request is
			// already running.
			if(intent.getAction().equals(BroadcastConstant.ACTION_MATCH_GUESS_BUY)){
				onRefresh();
			}
		}
	};
}
