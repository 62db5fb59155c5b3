/*
 * Inflates the conversion-record row layout into itself and exposes its text and icon views as
 * public fields, so code outside the item can fill them. The constructor calls init, so the fields
 * are set as soon as the item exists.
 */
package com.bradevio.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;

public class ConversionItem extends BaseItem{
	public TextView item_conversion_tv_name,item_conversion_tv_point,
			item_conversion_tv_time,item_conversion_tv_status,
			item_conversion_tv_share_status,item_conversion_tv_order;
	public ImageView item_conversion_iv_icon;
	
	public ConversionItem(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void init() {
		// With this view passed as root, inflate attaches the layout and returns this view, so
		// item points at the item itself.
		item = LayoutInflater.from(getContext()).inflate(R.layout.item_conversion, this);
		item_conversion_tv_name = (TextView) findViewById(R.id.item_conversion_tv_name);
		item_conversion_tv_time = (TextView) findViewById(R.id.item_conversion_tv_time);
		item_conversion_tv_share_status = (TextView) findViewById(R.id.item_conversion_tv_share_status);
		item_conversion_tv_status=(TextView) findViewById(R.id.item_conversion_tv_status);
		item_conversion_tv_point=(TextView) findViewById(R.id.item_conversion_tv_point);
		item_conversion_iv_icon=(ImageView) findViewById(R.id.item_conversion_iv_icon);
	}

}
