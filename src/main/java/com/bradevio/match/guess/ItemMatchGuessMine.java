/*
 * Shows one row of the user's own match guesses. init inflates the layout and caches its views.
 * setData fills them from a MatchGuess, marks which side the stake went on and styles a status
 * line by the guess's status code. The model is stored as the view's tag for click handling.
 */
package com.bradevio.match.guess;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.MatchGuess;
import com.bradevio.net.ImageLoaderController;

public class ItemMatchGuessMine extends BaseItem {
	
	private ImageView iv_image,iv_teambuy,iv_opponentbuy;
	private TextView tv_team, tv_opponent, tv_status,tv_coins;

	public ItemMatchGuessMine(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_match_guess_mine, this);
		iv_image = (ImageView) findViewById(R.id.item_match_guess_mine_icon);
		tv_team = (TextView) findViewById(R.id.item_match_guess_mine_tv_team);
		tv_opponent = (TextView) findViewById(R.id.item_match_guess_mine_tv_opponent);
		tv_status = (TextView) findViewById(R.id.item_match_guess_mine_tv_status);
		tv_coins= (TextView) findViewById(R.id.item_match_guess_mine_tv_coin);
		iv_teambuy=(ImageView) findViewById(R.id.item_match_guess_mine_tv_team_buy);
		iv_opponentbuy=(ImageView) findViewById(R.id.item_match_guess_mine_tv_opponent_buy);
	}

	public void setData(MatchGuess wg) {
		if (wg != null) {
			try {
				ImageLoaderController.getInstance(getContext()).displayImage(wg.game_logo, iv_image, null);
				tv_team.setText(wg.team_name);
				tv_opponent.setText(wg.opponent_name);
				// Appends the coin unit text to the amount staked.
				tv_coins.setText(wg.buy_coins+"通币");
				// Compares the bought team id with each side; if it matches neither, both markers
				// keep whatever visibility they already had.
				if(wg.buy_team_id==wg.team_id){
					iv_teambuy.setVisibility(View.VISIBLE);
					iv_opponentbuy.setVisibility(View.GONE);
				}else if(wg.buy_team_id==wg.opponent_id){
					iv_opponentbuy.setVisibility(View.VISIBLE);
					iv_teambuy.setVisibility(View.GONE);
				}
				// Status 0 shows not yet drawn and status 2 shows not won, both in gray. Status 1
				// shows the win with win_coins in a fixed highlight color. Any other value leaves
				// the text and color unchanged.
				switch (wg.status) {
				case 0:
					tv_status.setText("未开奖");
					tv_status.setTextColor(getResources().getColor(R.color.text_color_nomal_gray));
					break;
				case 1:
					tv_status.setText("中奖"+wg.win_coins+"通币");
					tv_status.setTextColor(Color.parseColor("#fb4a46"));
					break;
				case 2:
					tv_status.setText("未中奖");
					tv_status.setTextColor(getResources().getColor(R.color.text_color_nomal_gray));
					break;
				default:
					break;
				}
				setTag(wg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the first listener is wired; an empty array throws an index exception.
	 */
	public void setOnClickListeners(final OnClickListener[] clickListences) {
		setOnClickListener(clickListences[0]);
	}

}
