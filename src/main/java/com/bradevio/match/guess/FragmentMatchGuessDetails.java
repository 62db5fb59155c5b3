/*
 * Shows one match guess passed in the "data" argument and lets the user stake coins on either
 * side. initVariable reads the MatchGuess, and initLayout fills every view from it and wires the
 * two buy buttons. Each button calls guessBuy with its side's team id and the typed amount.
 * guessBuy checks the amount and posts it with the session token and fight id. On success it adds
 * the stake to the shown total and sends the guess-bought broadcast, which makes both list screens
 * reload.
 */
package com.bradevio.match.guess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.MatchGuess;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentMatchGuessDetails extends TabFragment implements
		View.OnClickListener {

	/**
	 * Read once in initVariable and changed in place when a bet succeeds. initLayout reads it with
	 * no null check, so the "data" argument must hold a MatchGuess.
	 */
	private MatchGuess mMatchGuess;
	private TextView tv_teamname;
	private TextView tv_teampoints;
	private TextView tv_teamsuccess;
	private TextView tv_teamcoins;
	private TextView tv_opponentname;
	private TextView tv_opponentpoints;
	private TextView tv_opponentsuccess;
	private TextView tv_opponentcoins;
	private TextView tv_schoolname;
	private TextView tv_starttime;
	private EditText et_teambuy;
	private EditText et_opponentbuy;
	private TextView tv_teambuy;
	private TextView tv_opponentbuy;
	private ImageView iv_matchicon;
	private LoadingTextDialog mLoadingDialog;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_match_guess_details,
				null);
		return mLayout;
	}

	@Override
	protected void initLayout() {
		mLoadingDialog = new LoadingTextDialog(mContext);
		tv_teamname = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_teamname);
		tv_teampoints = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_teampoints);
		tv_teamsuccess = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_teamsuccess);
		tv_teamcoins = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_teamcoins);
		tv_opponentname = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_opponentname);
		tv_opponentpoints = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_opponentpoints);
		tv_opponentsuccess = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_opponentsuccess);
		tv_opponentcoins = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_opponentcoins);
		tv_schoolname = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_schoolname);
		tv_starttime = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_matchstarttime);
		et_teambuy = (EditText) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_et_teambuy);
		et_opponentbuy = (EditText) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_et_opponentbuy);
		tv_teambuy = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_teambuy);
		tv_opponentbuy = (TextView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_opponentbuy);
		iv_matchicon = (ImageView) mLayout
				.findViewById(R.id.layout_fragment_match_guess_details_tv_matchicon);
		tv_teambuy.setOnClickListener(this);
		tv_opponentbuy.setOnClickListener(this);
		// Numbers are joined with "" to pass text, because setText with a bare int is taken as a
		// string resource id.
		tv_teamname.setText(mMatchGuess.team_name);
		tv_teampoints.setText(mMatchGuess.team_points + "");
		tv_teamcoins.setText(mMatchGuess.team_buy_coins + "");
		tv_opponentname.setText(mMatchGuess.opponent_name);
		tv_opponentpoints.setText(mMatchGuess.opponent_points + "");
		tv_opponentcoins.setText(mMatchGuess.opponent_buy_coins + "");
		tv_schoolname.setText(mMatchGuess.school_name);
		// start_time is in seconds, like every server timestamp; the formatter takes milliseconds.
		tv_starttime.setText("比赛时间："+TimeUtils.getDateDetailForFigure(Long.valueOf(mMatchGuess.start_time)*1000));
		// Example: 5 wins and 3 losses show as "5胜3负".
		tv_teamsuccess.setText(mMatchGuess.team_win_games + "胜"
				+ mMatchGuess.team_lost_games + "负");
		tv_opponentsuccess
				.setText(mMatchGuess.opponent_win_games
						+ "胜" + mMatchGuess.opponent_lost_games + "负");
		ImageLoaderController.getInstance(mContext).displayImage(
				mMatchGuess.game_logo, iv_matchicon, null);
		mLayout.findViewById(R.id.include_head_papel_back).setOnClickListener(
				this);
		mLayout.findViewById(R.id.include_head_papel_back).setVisibility(
				View.VISIBLE);

	}

	@Override
	protected void initVariable() {
		// Any failure reading the bundle is swallowed, which leaves mMatchGuess null.
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				mMatchGuess = (MatchGuess) bundle.getSerializable("data");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Nothing is fetched here; all shown data comes from the argument.
	 */
	@Override
	protected void loadData() {

	}

	/**
	 * buyTeamId is what the server receives. isTeam only chooses which local total and text view
	 * change on success.
	 */
	private void guessBuy(int buyTeamId, final String coins,final boolean isTeam) {
		// Empty input is rejected before parsing. Input that is not an int gets the same prompt
		// below.
		if(coins.length() ==0){
			ToastUtil.getInstance(mContext).makeText("请输入竞猜额");
			return;
		}
		
		// A stake that is no int, e.g. "99999999999", is asked for again.
		int stake;
		try {
			stake = Integer.parseInt(coins);
		} catch (NumberFormatException e) {
			ToastUtil.getInstance(mContext).makeText("请输入竞猜额");
			return;
		}
		// Example: "999" is refused and "1000" is accepted. These checks run before the in-flight
		// guard, so bad input gets a message even while a bet is pending.
		if(stake < 1000){
			ToastUtil.getInstance(mContext).makeText("最小下注1000通币");
			return;
		}
		
		// A valid tap while a bet is pending is dropped with no message.
		if (isLoading) {
			return;
		}
		isLoading = true;

		mLoadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", YktApplication.get().token);
		params.put("fight_id", mMatchGuess.fight_id + "");
		params.put("team_id", buyTeamId + "");
		// The typed text is sent as is, not the parsed stake, so "01000" passes as 1000 and goes
		// out as "01000".
		params.put("coins", coins);

		NetworkController.getInstance().getMatchGuessBuy(params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						mLoadingDialog.dismiss();
						isLoading = false;
						try {
							JSONObject obj = new JSONObject(response);
							// A missing "success" reads as false, and the server's "message" is
							// shown instead.
							if(obj.optBoolean("success")){
								ToastUtil.getInstance(mContext).makeText("下注成功");
								if(isTeam){
									// The shown total grows by the stake without refetching. The
									// same string parsed above, so this parse cannot throw.
									mMatchGuess.team_buy_coins += Integer.parseInt(coins);
									tv_teamcoins.setText(mMatchGuess.team_buy_coins+"");
									
								}else{
									mMatchGuess.opponent_buy_coins += Integer.parseInt(coins);
									tv_opponentcoins.setText(mMatchGuess.opponent_buy_coins+"");
								}
								
								// Both list screens listen for this action and refresh themselves.
								BroadcastManager.sendActionMatchGuessBuy();
								
							}else{
								ToastUtil.getInstance(mContext).makeText(obj.optString("message"));
								
							}
							} catch (Exception e) {
							// A reply that isn't JSON ends here with a generic failure toast; the
							// dialog and isLoading were already reset above.
							ToastUtil.getInstance(mContext).makeText("下注失败！");
						}
						
					}

					@Override
					public void error(int errorCode, String errorLog) {
						mLoadingDialog.dismiss();
						isLoading = false;
						ToastUtil.getInstance(mContext).makeText(errorLog);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.include_head_papel_back:
			mContext.finish();
			break;
		case R.id.layout_fragment_match_guess_details_tv_teambuy:
			// Each button passes its side's id, typed amount and flag, so the local total updates
			// on the matching column.
			guessBuy(mMatchGuess.team_id,et_teambuy.getText().toString(),true);
			break; 
		case R.id.layout_fragment_match_guess_details_tv_opponentbuy:
			guessBuy(mMatchGuess.opponent_id,et_opponentbuy.getText().toString(),false);
			break;
		
		}

	}

}
