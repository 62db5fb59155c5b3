/*
 * Serves lists of award games and award ranks through ResListAdapter; its single click listener
 * opens the rank screen for the game stored in the tapped view's tag.
 */
package com.bradevio.match.awrad;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.BaseResource;
import com.bradevio.model.MatchAwardGame;

import java.util.List;

public class AdapterMatchAwardGame extends ResListAdapter {

	public AdapterMatchAwardGame(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		// A one-element array; item views attach element 0.
		View.OnClickListener[] listeners = {new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Object obj=v.getTag();
				// Views tagged with another type, such as the MatchAwardRank set by
				// ItemMatchAwardRank, ignore the click.
				if(obj!=null&&obj instanceof MatchAwardGame){
					MatchAwardGame mag=(MatchAwardGame)obj;
					MatchActivity.startMatchAwardRank(mContext, mag);
				}
			}
			
		}};
		return listeners;
	}

}
