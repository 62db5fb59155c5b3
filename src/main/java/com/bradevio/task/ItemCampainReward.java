/*
 * A list row view that inflates its own layout and shows one Campain. The name goes in the
 * description text and the coin award in the point text. The status label's text and colour depend
 * on the campain's status code. The owning list creates the row and calls setData for each entity
 * it shows.
 */
package com.bradevio.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Campain;

public class ItemCampainReward extends BaseItem {

	private TextView tv_status;
	private TextView tv_point;
	private TextView tv_describe;

	public ItemCampainReward(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.item_campain_event, this);
		tv_status = (TextView) findViewById(R.id.item_campain_tv_status);
		tv_point = (TextView) findViewById(R.id.item_campain_tv_point);
		tv_describe = (TextView) findViewById(R.id.item_campain_tv_describe);
	}

	/**
	 * Status 1 shows progress as completed/target, so 3 of 5 gives "进度:3/5". Status 2 shows the
	 * claim label, and status 3 shows the finished label in another colour. Any other code sets a
	 * null status text and keeps the previous colour.
	 */
	public void setData(Campain entity) {
		String title = entity.name;
		String describe ="+ "+ entity.award_coin+ "通币";
		String status = null;
		switch (entity.status) {
		case 1:
			status = "进度:"+entity.complete_task+"/"+entity.target;
			tv_status.setTextColor(Color.parseColor("#5fcdb9"));
			break;
		case 2:
			status = "领取奖励";
			tv_status.setTextColor(Color.parseColor("#5fcdb9"));
			break;
		case 3:
			tv_status.setTextColor(Color.parseColor("#5bc3f8"));
			status = "已完成";
			break;
		default:
			break;
		}
		tv_describe.setText(title);
		tv_point.setText(describe);
		tv_status.setText(status);
	}
}
