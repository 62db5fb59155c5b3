/*
 * Renders one ranking row with team name, school name and rank number, and tags the view with its
 * MatchAwardRank, a type the shared adapter's click listener ignores.
 */
package com.bradevio.match.awrad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.MatchAwardRank;

/**
 * 奖金排名Item项
 */
public class ItemMatchAwardRank extends BaseItem {

	private TextView tv_rank;
	private TextView tv_teams;
	private TextView tv_school;
	
	public ItemMatchAwardRank(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_match_award_rank,this);
		tv_teams=(TextView)findViewById(R.id.item_match_award_rank_tv_teams);
		tv_school=(TextView)findViewById(R.id.item_match_award_rank_tv_school);
		tv_rank=(TextView)findViewById(R.id.item_match_award_rank_tv_rank);
	}
	
	/**
	 * A null rank leaves the previous texts and tag in place.
	 */
	public void setData(MatchAwardRank wg){
		if(wg!=null){
			tv_teams.setText(wg.team_name);
			tv_school.setText(wg.school_name);
			// Turned into a String because TextView.setText(int) treats an int as a resource id.
			tv_rank.setText(wg.rank+"");
			// The tagged MatchAwardRank does not pass AdapterMatchAwardGame's instanceof check, so
			// taps do nothing.
			setTag(wg);
		}
	}

	/**
	 * Only element 0 is used, so the array must hold at least one listener.
	 */
	public void setOnClickListeners(View.OnClickListener[] clickListences) {
		setOnClickListener(clickListences[0]);
	}

}
