/*
 * List adapter for Notification rows that gives ResListAdapter a single click listener. A tap
 * reads the Notification from the view's tag, looks up its position and passes that to
 * setSelectItem.
 */
package com.bradevio.main.home.notification;

import android.app.Activity;
import android.view.View;

import com.bradevio.adapter.binder.ResListAdapter;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Notification;

import java.util.List;

/**
 * Rows of the announcement dialog; ResBinderFactory binds each Notification to an ItemNotification.
 */
public class AdapterNotification extends ResListAdapter {

	public AdapterNotification(Activity context, List<BaseResource> resList) {
		super(context, resList);
	}

	@Override
	public View.OnClickListener[] getClickListences() {
		// Items bind index 0. A tap marks the tagged notification as the selected row.
		View.OnClickListener[] listeners = {new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				// Views whose tag is not a Notification are ignored.
				if (obj != null && obj instanceof Notification) {
					setSelectItem(getPosition((Notification) obj));
				}
			}
		}};
		return listeners;
	}

}
