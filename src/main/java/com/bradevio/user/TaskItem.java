/*
 * Inflates the task-record row layout into itself and exposes its name, points, time and type text
 * views as public fields for outside code to fill; the constructor calls init, so they are set
 * once the item exists.
 */
package com.bradevio.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;

public class TaskItem extends BaseItem{
	public TextView item_conversion_tv_name,item_conversion_tv_point,
			item_conversion_tv_time,item_conversion_tv_type;

	
	public TaskItem(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void init() {
		item = LayoutInflater.from(getContext()).inflate(R.layout.item_task, this);
		item_conversion_tv_name = (TextView) findViewById(R.id.item_conversion_tv_name);
		item_conversion_tv_time = (TextView) findViewById(R.id.item_conversion_tv_time);
		item_conversion_tv_point=(TextView) findViewById(R.id.item_conversion_tv_point);
		item_conversion_tv_type=(TextView) findViewById(R.id.item_conversion_tv_type);
	}

}
