/*
 * Row view for one web game. It inflates item_webgame into itself, and setData shows the icon
 * through ImageLoaderController along with the name and description. It then tags the view with
 * the Webgame that AdapterWebgameList's listener reads back.
 */
package com.bradevio.main.home.webgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Webgame;
import com.bradevio.net.ImageLoaderController;

public class ItemWebgame extends BaseItem {

	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_descrition;
	
	public ItemWebgame(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_webgame,this);

		iv_image = (ImageView) findViewById(R.id.item_webgame_iv_icon);
		tv_name = (TextView) findViewById(R.id.item_webgame_tv_name);
		tv_descrition = (TextView) findViewById(R.id.item_webgame_tv_description);
	}

	public void setData(Webgame wg) {
		// A null entry leaves the row's previous content and tag as they were.
		if(wg != null) {
			ImageLoaderController.getInstance(getContext()).displayImage(wg.image_url, iv_image, null);
			tv_name.setText(wg.name);
			tv_descrition.setText(wg.description);
			setTag(wg);
		}
	}

	public void setOnClickListeners(View.OnClickListener[] clickListences) {
		// Only the first listener is attached; the array must hold at least one element.
		setOnClickListener(clickListences[0]);
	}


}
