/*
 * Adapter for the game list that makes each row an accordion: tapping a row whose tag is a
 * GameGift expands that game and collapses every other one.
 */
package com.bradevio.gift;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.GameGift;

import java.util.List;

public class AdapterGame extends ResListAdapter {

	public AdapterGame(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}
	
	@Override
	public View.OnClickListener[] getClickListences() {
		// The one listener reads the tapped GameGift from the view's tag and finds its index in
		// mData.
		View.OnClickListener[] listeners = new View.OnClickListener[] { new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if(obj != null) {
					GameGift gg = (GameGift) obj;
					int position = mData.indexOf(gg);
					showOrHideGiftList(position);
					
				}
			}
		} };
		return listeners;
	}
	
	/**
	 * Flips the tapped game and collapses the rest, so at most one is open; an index of -1
	 * collapses all. Every item must be a GameGift or the cast fails.
	 */
	private void showOrHideGiftList(int position) {
		for(int i = 0; i < mData.size(); i ++) {
			GameGift gg = (GameGift) mData.get(i);
			if(position == i) {
				gg.isSpreadOut = !gg.isSpreadOut;
			} else {
				gg.isSpreadOut = false;
			}
		}
		
		notifyDataSetChanged();
	}
}
