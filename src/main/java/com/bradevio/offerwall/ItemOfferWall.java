/*
 * List row view for an offer-wall entry: the constructor inflates the row layout into itself and
 * caches its child views in public fields for an adapter to fill.
 */
package com.bradevio.offerwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;

public class ItemOfferWall extends BaseItem{
	public View ll_more ;

	public TextView tv_title;
	
	public TextView tv_describe;
	
	public TextView tv_icon;

	public TextView tv_size;

	public TextView tv_coin;

	public TextView tv_category;

	public ImageView iv_type;

	public ImageView iv_icon;

	public ImageView iv_more;
	
	/**
	 * init runs right after super, so every field is set once construction returns.
	 */
	public ItemOfferWall(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		// Passing this as root attaches the layout's children to this view, and inflate then
		// returns this, which is stored in item.
		item = LayoutInflater.from(getContext()).inflate(R.layout.item_offerwall, this);

		// Ids mix item_task_ and item_offerwall_ prefixes; each must exist in item_offerwall or
		// the lookup yields null.
		tv_icon = (TextView) findViewById(R.id.item_task_tv_icon);

		tv_coin = (TextView) findViewById(R.id.item_offerwall_tv_coin);

		tv_size = (TextView) findViewById(R.id.item_offerwall_tv_size);

		iv_type = (ImageView) findViewById(R.id.item_task_iv_type);

		tv_category = (TextView) findViewById(R.id.item_offerwall_tv_category);

		ll_more = findViewById(R.id.item_offerwall_ll_more);

		iv_icon = (ImageView)findViewById(R.id.item_task_iv_icon);

		iv_more = (ImageView) findViewById(R.id.item_offerwall_iv_more);

		tv_title = (TextView) findViewById(R.id.item_task_tv_title);

		tv_describe = (TextView) findViewById(R.id.item_task_tv_describe);
	}
}
