/*
 * Shows the signed-in user's profile summary: the coin balance, a coin ranking drawn as a progress
 * ring and a percentage, counts of gifts, posted and collected articles and guesses, and the
 * user's name and avatar. createView binds the views, paints any profile cached in preferences
 * under "FragmentMainMine", registers a local broadcast receiver and then requests a fresh
 * profile. A successful parse repaints the views and overwrites that cache. The receiver reloads
 * the profile on a main-refresh broadcast and repaints only the name and avatar on a
 * user-info-edit broadcast. onDestroy unregisters the receiver, and each tile opens its own screen
 * through onClick.
 */
package com.bradevio.main.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.fragment.BaseFragment;
import com.bradevio.gift.GiftActivity;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.HomeProfile;
import com.bradevio.model.UserInfo;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.task.TaskHallActivity;
import com.bradevio.user.TaskActivity;
import com.bradevio.user.UserActivity;
import com.bradevio.user.UserInfoActivity;
import com.bradevio.user.servicecenter.ServicecenterActivity;
import com.bradevio.user.setup.SetupActivity;
import com.bradevio.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class FragmentMainMine extends BaseFragment implements View.OnClickListener {

	private View mLayout;

	private ImageView iv_usericon;

	private CircleProgressBar mPb;

	private TextView tv_coins_avilable;

	private TextView tv_rank;

	private TextView tv_pb_rank;

	private TextView tv_name;

	private TextView tv_coins_today;

	private TextView tv_gift_count;

	private TextView tv_postedArticle_count;

	private TextView tv_collectedArticle_count;

	private TextView tv_guess_count;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_main_mine, null);
		// initLayout must come first, because initVariable may call setData2View, which writes
		// into the views that initLayout looks up.
		initLayout();
		initVariable();
		loadData();
		return mLayout;
	}

	protected void initVariable() {
		// show the cached profile until fresh data arrives
		Object saved_data = PreferenceUitl.getInstance(mContext).getObject("FragmentMainMine");
		if (saved_data != null) {
			// The cast relies on loadData being the code that writes this key, and it always
			// stores a HomeProfile there.
			setData2View((HomeProfile) saved_data);
		}

		// The receiver stays registered from view creation until onDestroy.
		registerBroadcast();
	}

	protected void initLayout() {
		iv_usericon = (ImageView) mLayout.findViewById(R.id.layout_fragment_main_mine_iv_usericon);
		mPb = (CircleProgressBar) mLayout.findViewById(R.id.layout_fragment_main_mine_progressbar);
		tv_coins_avilable = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_coins);
		tv_rank = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_rank);
		tv_pb_rank = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_progressbar);
		tv_name = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_username);
		tv_coins_today = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_coins_day);
		tv_gift_count = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_gift);
		tv_postedArticle_count = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_postedArticles);
		tv_collectedArticle_count = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_collectedArticles);
		tv_guess_count = (TextView) mLayout.findViewById(R.id.layout_fragment_main_mine_tv_matchguess);

		mLayout.findViewById(R.id.layout_fragment_main_mine_ll).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_tv_get_more).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_coins).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_gift).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_postedArticles).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_collectedArticles).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_matchguess).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_service).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_fragment_main_mine_ll_setup).setOnClickListener(this);

		// Name and avatar come from the application's user info, so they appear even when no
		// profile has been cached yet.
		setUserInfo();
	}

	protected void loadData() {
		// Nothing is sent while logged out, or while the inherited isLoading flag shows a request
		// in flight. Both callbacks clear the flag, so a later refresh can run again.
		if (!YktApplication.get().isLogin() || isLoading) {
			return;
		}
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		String token = YktApplication.get().token;
		// With a null or empty token the request goes out with no token parameter at all.
		if (token != null && token.length() > 0) {
			params.put("token", token);
		}
		NetworkController.getInstance().getHomeProfile(params, new NetworkCallBack() {

			@Override
			public void response(String response) {
				isLoading = false;
				// If the parse returns null, the views and the cache keep their previous contents.
				HomeProfile hp = HomeProfile.parser(response);
				if (hp != null) {
					setData2View(hp);
					// The cache is written only after a good parse, and initVariable shows it on
					// the next start.
					PreferenceUitl.getInstance(mContext).saveObject(hp, "FragmentMainMine");
				}
			}

			@Override
			public void error(int errorCode, String errorLog) {
				isLoading = false;
				// The flag is reset before the toast, so a refresh broadcast can retry after a
				// failure.
				toast(errorLog);
			}
		});
	}

	private void setData2View(HomeProfile hp) {

		// share of users ranked below this user
		float rank = 0;
		// With zero users rank stays 0 and shows as "0.0%". Example: rank 25 of 200 users gives 1
		// - 25/200 = 0.875.
		if (hp.total_user != 0) {
			rank = 1 - (float) hp.total_coins_rank / hp.total_user;
		}

		// The "0.0%" pattern multiplies by 100 and keeps one decimal, so 0.875 becomes "87.5%" and
		// the ring receives 87.5.
		String str_rank = new DecimalFormat("0.0%").format(rank);
		mPb.setProgress(rank * 100);
		tv_pb_rank.setText(str_rank);
		tv_rank.setText("超过" + str_rank + "的玩舍用户 ");
		tv_coins_today.setText("历史共获得" + hp.total_coins + "通币");
		tv_coins_avilable.setText("" + hp.avilable_coins);
		tv_gift_count.setText("" + hp.gift_num);
		tv_postedArticle_count.setText("" + hp.owned_articles);
		tv_collectedArticle_count.setText("" + hp.collected_articles);
		tv_guess_count.setText("" + hp.lottery_num);
		// Name and avatar are refreshed along with the profile numbers.
		setUserInfo();
	}

	private void setUserInfo() {
		// Any exception from the user lookup or the image load is swallowed, and the name and
		// avatar stay as they were.
		try {
			UserInfo user = YktApplication.get().getUserInfo();
			if (user != null) {
				tv_name.setText(user.nick_name);
				ImageLoaderController.getInstance(mContext).displayImage(user.icon_url, iv_usericon, null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		// A tap is dropped when Utils.isFastDoubleClick returns true, so a quick double tap cannot
		// open a screen twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.layout_fragment_main_mine_ll:
			UserInfoActivity.start(mContext);
			break;
		case R.id.layout_fragment_main_mine_tv_get_more:
			TaskHallActivity.start(mContext);
			break;
		case R.id.layout_fragment_main_mine_ll_postedArticles:
			UserActivity.startMyPostArticle(mContext);
			break;
		case R.id.layout_fragment_main_mine_ll_collectedArticles:
			UserActivity.startMyCollectArticle(mContext);
			break;
		case R.id.layout_fragment_main_mine_ll_gift:
			GiftActivity.start(mContext, 1, null, 0);
			break;
		case R.id.layout_fragment_main_mine_ll_coins:
			TaskActivity.start(mContext, 0);
			break;
		case R.id.layout_fragment_main_mine_ll_matchguess:
			MatchActivity.startMatchGuessMine(mContext);
			break;
		case R.id.layout_fragment_main_mine_ll_service:
			ServicecenterActivity.start(mContext);
			break;
		case R.id.layout_fragment_main_mine_ll_setup:
			SetupActivity.start(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * The two action checks are independent; a main refresh triggers a full reload, while a
	 * user-info edit only repaints name and avatar.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(BroadcastConstant.ACTION_MAIN_REFRESH)) {
				loadData();
			}
			if (intent.getAction().equals(BroadcastConstant.ACTION_USERINFO_EDIT)) {
				setUserInfo();
			}
		}
	};

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_MAIN_REFRESH);
		filter.addAction(BroadcastConstant.ACTION_USERINFO_EDIT);
		// The receiver is registered through the application's local-receiver helper and must be
		// released through the matching unregister call in onDestroy.
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	private void unRegisterBroadcast() {
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is released here, so no broadcast reaches this fragment after it is
		// destroyed.
		unRegisterBroadcast();
	}
}
