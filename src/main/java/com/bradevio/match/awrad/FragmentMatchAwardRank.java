/*
 * Shows a weekly ranking list for one award game, fetched from API.match_award_rank with offset,
 * limit and, when a game was passed in, gameId. Paging follows the game list: rows go into mData,
 * the adapter shares it, and a page shorter than the limit ends load more. Here pull refresh is
 * on, replacing the rows from offset 0 once new data arrives. The rows are shown through
 * AdapterMatchAwardGame, whose click listener ignores MatchAwardRank tags, so tapping a rank row
 * does nothing.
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
import com.bradevio.model.BaseResource;
import com.bradevio.model.MatchAwardGame;
import com.bradevio.model.MatchAwardRank;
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
 * 奖金排行界面
 */
public class FragmentMatchAwardRank extends TabFragment implements CustomPullRefreshListView.IListViewListener,View.OnClickListener{

	private CustomPullRefreshListView mListView;
	private TextView tv_rule;
	
	private AdapterMatchAwardGame mAdapter;
	
	private LoadingTextDialog 	mLoadingDialog;		//加载框
	
	 private List<BaseResource> mData;
	
	 /**
	  * Read from the "data" argument set by MatchActivity.startMatchAwardRank.
	  */
	 private MatchAwardGame mGame;
	
	/**
	 * Page size; a response shorter than this marks the last page.
	 */
	private final int LIMIT_SIZE=10;
	private boolean isRefresh=false;
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout=inflater.inflate(R.layout.layout_fragment_match_award_rank,null);
		return mLayout;
	}

	@Override
	protected void initLayout() {
		mLoadingDialog=new LoadingTextDialog(mContext);
		
		mListView=(CustomPullRefreshListView)mLayout.findViewById(R.id.layout_fragment_match_award_rank_lv);
		tv_rule=(TextView)mLayout.findViewById(R.id.layout_fragment_match_award_rank_tv_rule);
		// The rule text is fixed here, not fetched with the ranking.
		tv_rule.setText("*数据为周排行榜，按当前周的比赛积分进行排名\n*每周一凌晨0点计算奖金并自动发放到玩舍（微信）账户中，然后重置数据*奖金规则如下：\n 1.Top1:100000通币\n 2.Top2:50000通币\n 3.Top3:30000通币\n 4.Top4:20000通币\n 5.Top5:10000通币\n 6.Top6-50:2000通币\n 7.本周净胜积分需要>=20，比赛场次>=3\n 8.所有队员平分奖金");
		mListView.setPullLoadEnable(true);
		// Unlike the game list, refresh is enabled here, so onRefresh can replace all rows.
		mListView.setPullRefreshEnable(true);
		mListView.setIListViewListener(this);
		
		//设置标题
		mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(this);
		mLayout.findViewById(R.id.include_head_papel_back).setVisibility(View.VISIBLE);
		((TextView)mLayout.findViewById(R.id.include_head_papel_title)).setText("奖金");

	}

	@Override
	protected void initVariable() {
		Bundle bundle=getArguments();
		if(bundle!=null){
			mGame=(MatchAwardGame)bundle.getSerializable("data");
		}
		mData=new ArrayList<BaseResource>();
		mAdapter=new AdapterMatchAwardGame(mContext,mData);
	}

	@Override
	protected void loadData() {
		mListView.setAdapter(mAdapter);
		getData();
	}

	private void getData(){
		if(!isLoading){
			isLoading=true;
			if(!isDataLoaded)
				mLoadingDialog.show();
			Map<String, String> params=new HashMap<String, String>();
			// A refresh restarts at 0; otherwise, for example, 30 rows shown sends offset 30.
			int offset=isRefresh?0:mData.size();
			params.put("offset", offset+"");
			params.put("limit", LIMIT_SIZE+"");
			// Without a game the request carries no gameId at all.
			if(mGame!=null)
				params.put("gameId", mGame.id+"");
			String url=API.match_award_rank;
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
							List<MatchAwardRank> matchRank= MatchAwardRank.parser(response);
							// A null or empty result leaves the rows and load more state as they
							// were.
							if(matchRank!=null&&matchRank.size()>0){
								if(isRefresh){
									// Rows are cleared only after replacements arrive.
									mData.clear();
									isRefresh=false;
								}
								mData.addAll(matchRank);
								// For example 4 rows, fewer than 10, disables further load more.
								if(matchRank.size()<LIMIT_SIZE)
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
					    	// The next request pages from the current row count again.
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
		getData();
	}

	@Override
	public void onClick(View v) {
		// Utils.isFastDoubleClick filters quick repeat taps.
		if(!Utils.isFastDoubleClick()){
			int id=v.getId();
			switch(id){
			case R.id.include_head_papel_back:
				// Finishes the host even after a URI launch, since this screen reads no isScheme
				// argument.
				mContext.finish();
				break;
			}
		}
	}

}
