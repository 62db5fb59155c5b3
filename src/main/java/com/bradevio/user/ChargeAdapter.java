/*
 * Supplies the two click listeners for charge record rows: index 0 opens the charge's detail page
 * in a web view, and index 1 asks the hosting TaskActivity to share it. Both read the row's tag as
 * a MyCharge.
 */
package com.bradevio.user;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.MyCharge;
import com.bradevio.other.WebViewActivity;

import java.util.List;

public class ChargeAdapter extends ResListAdapter{


	public ChargeAdapter(Activity context, List<BaseResource> resList) {
		super(context,resList);
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		
		return new View.OnClickListener[] { 
				new View.OnClickListener() {
					public void onClick(View v) {
						jumpGameDeatil(v);
					}
				},
				new View.OnClickListener() {
					public void onClick(View v) {
						jumpShare(v);
					}
				} };
	}
	
	private void jumpGameDeatil(View view) {
		Object obj = view.getTag();
		if (obj != null) {
			MyCharge info = (MyCharge) obj;
			WebViewActivity.start4Charge(mContext, info);
		}
	}
	
	/**
	 * The adapter's context must be a TaskActivity, or this cast fails.
	 */
	private void jumpShare(View view){
		((TaskActivity)mContext).openShare((MyCharge)view.getTag());
	}

}
