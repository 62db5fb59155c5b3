/*
 * Shows a paged list of award games fetched from API.match_award_game. Each request sends offset
 * and limit, and the response is parsed into MatchAwardGame rows appended to mData, which the
 * adapter shares. Pull refresh is off, so in practice the list grows only through load more until
 * a short page ends it. The inherited isLoading flag keeps requests from overlapping, and the back
 * button returns to the main screen when MatchActivity was opened from a URI.
 */
package com.bradevio.match.awrad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.customview.CustomPullRefreshListView;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.main.ActivityMain;
import com.bradevio.model.BaseResource;
import com.bradevio.model.MatchAwardGame;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 奖金游戏列表界面
 */
public class FragmentMatchAwardGame extends TabFragment implements CustomPullRefreshListView.IListViewListener,View.OnClickListener{

	private CustomPullRefreshListView mListView;
	private AdapterMatchAwardGame mAdapter;
	
	private LoadingTextDialog 	mLoadingDialog;		//加载框
	
	 private List<BaseResource> mData;
	
	/**
	 * Page size; a response shorter than this marks the last page.
	 */
	private final int LIMIT_SIZE=10;
	private boolean isRefresh=false;
	
	private boolean isScheme;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout=inflater.inflate(R.layout.layout_fragment_match_award_game,null);
		return mLayout;
	}

	@Override
	protected void initLayout() {
		mLoadingDialog=new LoadingTextDialog(mContext);
		
		mListView=(CustomPullRefreshListView)mLayout.findViewById(R.id.layout_fragment_match_award_game_lv);
		mListView.setPullLoadEnable(true);
		// Refresh is disabled, so new pages come only from load more.
		mListView.setPullRefreshEnable(false);
		mListView.setIListViewListener(this);
		
		//设置标题
		mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		mLayout.findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		((TextView)mLayout.findViewById(R.id.include_head_papel_title)).setText("奖金");

	}

	@Override
	protected void initVariable() {
		// isScheme is only present when MatchActivity case 7 built the arguments.
		Bundle bundle=getArguments();
		if(bundle!=null){
			isScheme=bundle.getBoolean("isScheme");
		}
		mData=new ArrayList<BaseResource>();
		// The adapter holds the same list object, so changes to mData appear after
		// notifyDataSetChanged.
		mAdapter=new AdapterMatchAwardGame(mContext,mData);
	}

	@Override
	protected void loadData() {
		// The adapter is attached before the first fetch so the list can show rows as soon as they
		// arrive.
		mListView.setAdapter(mAdapter);
		getData();
	}

	private void getData(){
		// Set here and cleared in both callbacks, so load more calls made during a request are
		// dropped.
		if(!isLoading){
			isLoading=true;
			// The blocking dialog appears only until the first non-empty page has arrived.
			if(!isDataLoaded)
				mLoadingDialog.show();
			Map<String, String> params=new HashMap<String, String>();
			// With 20 rows shown a load more sends offset 20, limit 10; a refresh sends offset 0.
			int offset=isRefresh?0:mData.size();
			params.put("offset", offset+"");
			params.put("limit", LIMIT_SIZE+"");
			
			String url=API.match_award_game;

			CustomStringRequest request=new CustomStringRequest(url,params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							isLoading=false;
							mLoadingDialog.dismiss();
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if(isRefresh)
								mListView.setRefreshTime(TimeUtils.getCurentTime());
							List<MatchAwardGame> matchGame= MatchAwardGame.parser(response);
							// A null or empty result leaves the rows unchanged and load more still
							// enabled.
							if(matchGame!=null&&matchGame.size()>0){
								if(isRefresh){
									// Old rows are cleared only once replacements have arrived, so
									// the list stays filled while a refresh runs.
									mData.clear();
									isRefresh=false;
								}
								mData.addAll(matchGame);
								// For example 7 rows, fewer than 10, turns load more off.
								if(matchGame.size()<LIMIT_SIZE)
									mListView.setPullLoadEnable(false);
								mAdapter.notifyDataSetChanged();
								isDataLoaded=true;
							}
						}
					},
					new Response.ErrorListener() {
					    @Override
					    public void onErrorResponse(VolleyError error) {
					    	mLoadingDialog.dismiss();
					    	isLoading=false;
					    	// Clearing isRefresh makes the next request page from the current row
					    	// count again.
					    	isRefresh=false;
					    	mListView.stopRefresh();
					    	mListView.stopLoadMore();
					    	ToastUtil.getInstance(mContext).toastNetError(error);
					    }
					}
			);
			NetworkController.getInstance().addQueue(request);
		}
	}
	
	@Override
	public void onRefresh() {
		// Ignored during a request so isRefresh cannot change while a response is pending.
		if(isLoading){
			return;
		}
		isRefresh=true;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Overlapping calls are filtered by the isLoading check in getData.
		getData();
	}

	@Override
	public void onClick(View v) {
		// Utils.isFastDoubleClick filters quick repeat taps.
		if(!Utils.isFastDoubleClick()){
			int id=v.getId();
			switch(id){
			case R.id.include_head_papel_back:
				// For a URI launch the main screen is started before the host finishes, so the
				// user has a screen to land on.
				if(isScheme)
					ActivityMain.start(mContext);
				mContext.finish();
				break;
			}
		}
	}

}
