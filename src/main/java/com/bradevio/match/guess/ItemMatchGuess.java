/*
 * Shows one match-guess row. The constructor inflates the layout and caches the child views in
 * init. setData then copies a MatchGuess's logo, names and coins into those views and stores the
 * model as the view's tag.
 */
package com.bradevio.match.guess;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.MatchGuess;
import com.bradevio.net.ImageLoaderController;

public class ItemMatchGuess extends BaseItem {
	
	private ImageView iv_image;
	private TextView tv_team, tv_opponent, tv_school,tv_coins;

	public ItemMatchGuess(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_match_guess, this);
		iv_image = (ImageView) findViewById(R.id.item_match_guess_icon);
		tv_team = (TextView) findViewById(R.id.item_match_guess_tv_team);
		tv_opponent = (TextView) findViewById(R.id.item_match_guess_tv_opponent);
		tv_school = (TextView) findViewById(R.id.item_match_guess_tv_school);
		tv_coins= (TextView) findViewById(R.id.item_match_guess_tv_coin);
	}

	/**
	 * Null input leaves the old contents in place; a failure partway through is swallowed and can
	 * leave the row partly filled.
	 */
	public void setData(MatchGuess wg) {
		if (wg != null) {
			try {
				ImageLoaderController.getInstance(getContext()).displayImage(wg.game_logo, iv_image, null);
				tv_team.setText(wg.team_name);
				tv_opponent.setText(wg.opponent_name);
				tv_school.setText(wg.school_name);
				// Appending an empty string turns the int into text; setText(int) would instead
				// look it up as a string resource id.
				tv_coins.setText(wg.coins+"");
				setTag(wg);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only the first listener is used; an empty array throws an index exception.
	 */
	public void setOnClickListeners(final OnClickListener[] clickListences) {
		setOnClickListener(clickListences[0]);
	}

}
