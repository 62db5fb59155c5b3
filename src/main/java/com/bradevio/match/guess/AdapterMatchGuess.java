/*
 * Supplies the shared list adapter with one click handler: tapping a row whose view tag holds a
 * MatchGuess opens the details screen for that guess, and a tap on any other tag does nothing.
 */
package com.bradevio.match.guess;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.match.MatchActivity;
import com.bradevio.model.BaseResource;
import com.bradevio.model.MatchGuess;

import java.util.List;

public class AdapterMatchGuess extends ResListAdapter{
	
	
	public AdapterMatchGuess(Activity context, List<BaseResource> resList) {
		super(context, resList);
		
	}
	
	@Override
	public View.OnClickListener[] getClickListences(){
		
		View.OnClickListener[] listeners = {
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's tag carries its data item, and only MatchGuess items lead to
						// the details screen.
						Object obj = v.getTag();
						if (obj != null && obj instanceof MatchGuess) {
							MatchGuess wg = (MatchGuess) obj;
							MatchActivity.startMatchGuessDetails(mContext,wg);
						}

					}
				}};
		return listeners;
	}
	
}
