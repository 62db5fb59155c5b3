/*
 * Row view for one activity-centre entry. It inflates item_actioncenter into itself, and setData
 * fills in the image, name, time range and status. It then tags the view with the entry so the
 * adapter's click listener can recover it.
 */
package com.bradevio.main.home.actioncenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Actioncenter;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.Constants;
import com.bradevio.utils.TimeUtils;

public class ItemActioncenter extends BaseItem {

	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_status;
	
	public ItemActioncenter(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_actioncenter,this);

		iv_image = (ImageView) findViewById(R.id.item_actioncenter_iv_image);
		tv_name = (TextView) findViewById(R.id.item_actioncenter_tv_name);
		tv_time = (TextView) findViewById(R.id.item_actioncenter_tv_time);
		tv_status = (TextView) findViewById(R.id.item_actioncenter_iv_status);
	}

	public void setData(Actioncenter ac) {
		if(ac != null) {
			ImageLoaderController.getInstance(getContext()).displayImage(ac.image_url, iv_image, null);
			tv_name.setText(ac.name);
			// start_time and end_time are parsed with Long.valueOf and multiplied by 1000 before
			// formatting, so a value of 1,700,000,000 is passed on as 1,700,000,000,000.
			tv_time.setText("活动时间："+TimeUtils.getDateDetailForFigure2(Long.valueOf(ac.start_time) * 1000) + "-" + TimeUtils.getDateDetailForFigure2(Long.valueOf(ac.end_time)* 1000));
			// status is used directly as an index into Constants.action_status, so it must lie
			// within that array's bounds or an ArrayIndexOutOfBoundsException is thrown.
			tv_status.setText(Constants.action_status[ac.status]);
			setTag(ac);
		}
	}

	public void setOnClickListeners(View.OnClickListener[] clickListences) {
		// Only the first listener is attached; the array must hold at least one element.
		setOnClickListener(clickListences[0]);
	}


}
