/*
 * Adapter for gift rows; tapping a row opens GiftActivity for the Gift held in the view's tag and
 * passes its index in mData.
 */
package com.bradevio.gift;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.DataType;
import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Gift;

import java.util.List;

public class AdapterGift extends ResListAdapter {

	public AdapterGift(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}
	
	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] listeners = new View.OnClickListener[] { new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if(obj != null) {
					Gift gift = (Gift) obj;
					int position = mData.indexOf(gift);	
					// Gifts from the user's own list open in mode 4 and do nothing when their
					// status is 9; any other gift opens in mode 3.
					if(gift.dataType == DataType.DT_LIST_MY_GIFT) {
						if(gift.status != 9) {							
							GiftActivity.start(mContext, 4, gift, position);
						}
					} else {						
						GiftActivity.start(mContext, 3, gift, position);
					}
				}
			}
		} };
		return listeners;
	}
}
