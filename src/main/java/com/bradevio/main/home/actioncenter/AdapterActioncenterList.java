/*
 * Binds activity-centre entries through ResListAdapter and supplies the click behaviour for their
 * rows. Its one listener reads the Actioncenter stored in the tapped view's tag and opens that
 * entry's url in WebViewActivity.
 */
package com.bradevio.main.home.actioncenter;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.Actioncenter;
import com.bradevio.model.BaseResource;
import com.bradevio.other.WebViewActivity;

import java.util.List;

public class AdapterActioncenterList extends ResListAdapter {
	
	public AdapterActioncenterList(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		View.OnClickListener[] listeners = {
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag is the entry that ItemActioncenter.setData stored; a view
						// without an Actioncenter tag does nothing when tapped.
						Object obj = v.getTag();
						if (obj != null && obj instanceof Actioncenter) {
							Actioncenter a = (Actioncenter) obj;
							WebViewActivity.start(mContext, 9, "", a.url);
						}
					}
				}
		};
		return listeners;
	}

}
