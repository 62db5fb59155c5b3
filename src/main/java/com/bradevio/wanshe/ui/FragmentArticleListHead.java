/*
 * Fills the header shown above a section's article list from a Section passed in the fragment
 * arguments: name, counts, logo, an optional match block and the pinned articles. initVariable
 * reads the Section, and loadData writes it into the views that initLayout looked up, then reports
 * completion to mOnFragmentLoadDataListener. setTopArticleData can be called afterwards to replace
 * the pinned rows. Every click first needs a logged-in user and passes the double-click guard. The
 * join button sends doSection, and the reply's "act" updates the section status, the displayed
 * member count, a broadcast and the activity result.
 */
package com.bradevio.wanshe.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.adapter.binder.DataType;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.gift.GiftActivity;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Gift;
import com.bradevio.model.Section;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.WebViewActivity;
import com.bradevio.utils.Constants;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.adapter.AdapterArticleList;
import com.bradevio.wanshe.model.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 玩社版块文章列表头部
 * 
 */
public class FragmentArticleListHead extends TabFragment implements View.OnClickListener {
	/**
	 * Section being shown, read from the arguments under "data". Its status is changed after a
	 * join or leave and it is handed back as the activity result. loadData reads it with no null
	 * check, so the arguments must carry it.
	 */
	private Section mSection;
	private LoadingTextDialog mLoadingDialog;

	private ImageView iv_icon;
	private TextView tv_name, tv_article_count, tv_join, tv_joined_count, tv_gift_count;
	private LinearLayout mTopArticleContainer;

	private ImageView iv_match_image;
	private TextView tv_match_name,tv_match_time,tv_match_site,tv_match_note;
	private LinearLayout ll_match_all;
	private LinearLayout ll_match_details;
	private LinearLayout ll_match_sign;
	private LinearLayout ll_match_status;
	private LinearLayout ll_match_guess;
	private LinearLayout ll_match_award;
	/**
	 * Pinned articles, also the backing list of the adapter that showTopArticle builds.
	 */
	private List<BaseResource> mData;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_wanshe_article_list_head, null);
	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);
		mTopArticleContainer = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_top_article);
		iv_icon = (ImageView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_iv_icon);
		tv_name = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_name);
		tv_article_count = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_article_count);
		tv_join = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_join);
		tv_joined_count = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_joined_count);
		tv_gift_count = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_gift_count);

		iv_match_image = (ImageView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_iv_match_image);
		tv_match_name = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_match_name);
		tv_match_time = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_match_time);
		tv_match_site = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_match_site);
		tv_match_note = (TextView) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_tv_match_note);
		
		ll_match_all = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_all);
		ll_match_details = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_details);
		ll_match_sign = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_sign);
		ll_match_status = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_status);
		ll_match_guess = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_guess);
		ll_match_award = (LinearLayout) mLayout.findViewById(R.id.layout_fragment_wanshe_article_list_head_ll_match_award);
		
		
		
		// Only these seven views get this listener, and onClick's switch handles exactly their
		// ids.
		tv_gift_count.setOnClickListener(this);
		tv_join.setOnClickListener(this);
		ll_match_details.setOnClickListener(this);
		ll_match_sign.setOnClickListener(this);
		ll_match_status.setOnClickListener(this);
		ll_match_guess.setOnClickListener(this);
		ll_match_award.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();

		Bundle bundle = getArguments();
		if (null != bundle) {
			mSection = (Section) bundle.getSerializable("data");
		}
	}

	@Override
	protected void loadData() {

		// Appending "" makes the int a String, because setText(int) would treat the number as a
		// resource id.
		tv_article_count.setText(mSection.article_num + "");
		if (TextUtils.isEmpty(mSection.section_name)) {
			tv_name.setText(mSection.section_name);
		} else {
			tv_name.setText(mSection.section_name);
		}
		tv_joined_count.setText(mSection.user_num + "");
		// The button text carries the count, and the button is hidden when there is no gift.
		tv_gift_count.setText("本舍福利 (" + mSection.gift_num + ")");
		if (mSection.gift_num==0) {
			tv_gift_count.setVisibility(View.GONE);
		}
		ImageLoaderController.getInstance(mContext).displayImage(mSection.logo, iv_icon, null);
		
		
		// The match block is shown only for a non-empty competition name in a section of the match
		// category. Otherwise it keeps its visibility from the layout.
		if (mSection.competition_name!=null&&mSection.competition_name.length()>0&&mSection.category==Constants.section_category_match) {
			ll_match_all.setVisibility(View.VISIBLE);	
			ImageLoaderController.getInstance(mContext).displayImage(mSection.image_url, iv_match_image, null);
			tv_match_name.setText(mSection.competition_name);
			// Start and end times are strings of seconds, scaled by 1000 to milliseconds, so
			// "1500000000" becomes 1500000000000. Non-numeric text makes Long.valueOf throw.
			tv_match_time.setText("时间："+TimeUtils.getDateDetailForFigure2((Long.valueOf(mSection.competition_starttime)*1000))+"-"+TimeUtils.getDateDetailForFigure2((Long.valueOf(mSection.competition_endtime)*1000)));
			tv_match_site.setText("地点："+mSection.competition_addr);
			tv_match_note.setText(mSection.competition_brief);
		}
		
		// The listener is told loading finished, with a null argument.
		if (mOnFragmentLoadDataListener != null) {
			mOnFragmentLoadDataListener.onComplete(null);
		}
		initJoinState();
	}

	private void initJoinState() {
		if (mSection != null) {
			// A status of 1 means joined and selects the button. Any other value deselects it.
			if (1 == mSection.status) {
				tv_join.setSelected(true);
			} else {
				tv_join.setSelected(false);
			}
		}
	}

	/**
	 * A null list leaves the current rows untouched. An empty list clears the container but leaves
	 * its visibility as it was.
	 */
	public void setTopArticleData(List<Article> data) {
		if (null != data) {
			mData.clear();
			mData.addAll(data);
			mTopArticleContainer.removeAllViews();

			// The tag makes the adapter render each item as a pinned-article row. The cast holds
			// because the items come from a List<Article>.
			for (BaseResource br : mData) {
				Article a = (Article) br;
				a.dataType = DataType.DT_LIST_Top_Articles;
			}
			showTopArticle();
		}
	}

	private void showTopArticle() {
		if (mData.size() > 0) {
			// The adapter only builds rows, with no convertView and no parent. Each row is
			// preceded by a one-pixel divider with 10-pixel side margins, so three articles give
			// six children: divider, row, divider, row, divider, row.
			AdapterArticleList adapter = new AdapterArticleList(mContext, mData);

			for (int i = 0; i < mData.size(); i++) {
				View view = adapter.getView(i, null, null);
				View view_divider= new View(mContext);
				view_divider.setBackgroundColor(Color.parseColor("#f4f4f4"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				params.leftMargin=10;
				params.rightMargin=10;
				view_divider.setLayoutParams(params);
				mTopArticleContainer.addView(view_divider);
				mTopArticleContainer.addView(view);
			}
			mTopArticleContainer.setVisibility(View.VISIBLE);
		}
	}

	private void doCollectOrNot() {
		// The inherited isLoading flag blocks a second request while one is pending. Both
		// callbacks clear it.
		if (!isLoading) {
			isLoading = true;
			mLoadingDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			// Only the section id is sent. The reply's "act" tells whether the user was added or
			// removed.
			params.put("sid", mSection.section_id + "");
			NetworkController.getInstance().doSection(params, new NetworkCallBack() {

				@Override
				public void response(String response) {
					isLoading = false;
					mLoadingDialog.dismiss();
					dealCollectResponse(response);
				}

				@Override
				public void error(int errorCode, String errorLog) {
					isLoading = false;
					mLoadingDialog.dismiss();
					toast(errorLog);
				}
			});
			mLoadingDialog.setTitle("正在加载...");
		}
	}

	private void dealCollectResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject dataJSON = json.optJSONObject("data");
			// A response without "data" is a refusal; its message is shown.
			if (dataJSON == null) {
				toast(json.optString("message"));
				return;
			}
			String act = dataJSON.optString("act");
			// The member count is parsed back from the displayed text. Non-numeric text lands in
			// the catch and leaves status, count and button unchanged.
			int current_count = Integer.parseInt(tv_joined_count.getText().toString());
			// Any act other than "add" counts as leaving, so status becomes 0 and a displayed
			// count of 5 becomes 4.
			if ("add".equals(act)) {
				toast(R.string.remind_collect_succes);
				mSection.status = 1;
				current_count++;
			} else {
				mSection.status = 0;
				toast(R.string.remind_collect_del_succes);
				current_count--;
			}
			tv_joined_count.setText(current_count+"");
			initJoinState();
			// Other screens are notified by broadcast, and the caller gets the changed section
			// through the activity result.
			BroadcastManager.sendActionWansheSelected();
			setResultForSectionList();
		} catch (Exception e) {
		}
	}

	private void setResultForSectionList() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("section", mSection);
		intent.putExtras(bundle);
		// The updated Section travels under "section" with WansheActivity's resultcode_allsection,
		// and mContext receives the result.
		mContext.setResult(WansheActivity.resultcode_allsection, intent);
	}

	@Override
	public void onClick(View v) {
		// Without a login the login screen opens with a prompt, and no click is handled.
		if (!YktApplication.get().isLogin()) {
			LoginActivity.start(mContext);
			ToastUtil.getInstance(mContext).makeText("请您先登录！");
			return;
		}
		
		// A second tap in quick succession is dropped.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		
		int viewid = v.getId();
		switch (viewid) {
		case R.id.layout_fragment_wanshe_article_list_head_tv_join:
			doCollectOrNot();
			break;

		case R.id.layout_fragment_wanshe_article_list_head_ll_match_details:
			// The details and status entries pass the section's competition_url, while sign and
			// award pass none.
			WebViewActivity.start(mContext, 12, "", mSection.competition_url);
			break;
		case R.id.layout_fragment_wanshe_article_list_head_ll_match_sign:
			WebViewActivity.start(mContext, 13);
			break;
		case R.id.layout_fragment_wanshe_article_list_head_ll_match_status:
			WebViewActivity.start(mContext, 11,"",mSection.competition_url);
			break;
		case R.id.layout_fragment_wanshe_article_list_head_ll_match_guess:
			MatchActivity.startMatchGuess(mContext);
			break;
		case R.id.layout_fragment_wanshe_article_list_head_ll_match_award:
			WebViewActivity.start(mContext, 14);
			break;

			
		case R.id.layout_fragment_wanshe_article_list_head_tv_gift_count:
			jumpGiftListByGameId();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到礼包列表
	 */
	private void jumpGiftListByGameId(){
		// Only game_id is set on the Gift handed to GiftActivity.
		Gift gift = new Gift();
		gift.game_id = mSection.game_id;
		GiftActivity.start(mContext, 0, gift, 0);
	}
}
