/*
 * Row view for one notification. It inflates item_notification into itself, and setData puts the
 * formatted update time and the title on one line and the content below. It then tags the view
 * with the notification for click handling.
 */
package com.bradevio.main.home.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Notification;
import com.bradevio.utils.TimeUtils;

public class ItemNotification extends BaseItem {

	private TextView tv_title;
	private TextView tv_content;
	
	public ItemNotification(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_notification,this);

		tv_title = (TextView) findViewById(R.id.item_notification_tv_title);
		tv_content = (TextView) findViewById(R.id.item_notification_tv_content);
	}

	public void setData(Notification notification) {
		if(notification != null) {
			// update_time is multiplied by 1000 before formatting and joined to the title with two
			// spaces.
			tv_title.setText(TimeUtils.getDateDetailForFigure2(Long.valueOf(notification.update_time) * 1000) + "  " + notification.title);
			tv_content.setText(notification.content);
			setTag(notification);
		}
	}

	/**
	 * Only the first listener is attached; an empty array would throw.
	 */
	public void setOnClickListeners(View.OnClickListener[] clickListences) {
		setOnClickListener(clickListences[0]);
	}


}
