/*
 * A row in the user's claimed-gift list: setData shows the game logo and name, the gift name, coin
 * cost, claim time and a status badge, and does nothing for a null gift.
 */
package com.bradevio.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Gift;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.TimeUtils;

/**
 * 我的礼包列表
 */
public class ItemMyGift extends BaseItem {

	private ImageView icon;
	private TextView tv_name, tv_type, tv_point, tv_status, tv_time;

	public ItemMyGift(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_my_gift, this);
		icon = (ImageView) findViewById(R.id.item_gift_iv_icon);
		tv_name = (TextView) findViewById(R.id.item_gift_tv_name);
		tv_type = (TextView) findViewById(R.id.item_gift_tv_type);
		tv_point = (TextView) findViewById(R.id.item_gift_tv_point);
		tv_status = (TextView) findViewById(R.id.item_gift_tv_status);
		tv_time = (TextView) findViewById(R.id.item_gift_tv_time);
	}

	public void setData(Gift gift) {
		if (gift != null) {
			ImageLoaderController.getInstance(getContext()).displayImage(gift.logo, icon, null);
			tv_name.setText(gift.game_name);
			// The cost is shown as a deduction, for example 15 reads "-15通币 >".
			tv_point.setText("-" + gift.gift_coin + "通币 >");
			tv_type.setText(gift.gift_name);
			// charge_time is in seconds and is scaled to milliseconds as a long before formatting
			// with hours and minutes.
			tv_time.setText(TimeUtils.calculateTimeWithLong(gift.charge_time * 1000L, "yyyy年MM月dd日 HH:mm"));
			String status_text = "";
			String text_color = "";
			// Status codes 3, 4 and 9 each pick a text, colour and badge; any other code shows 处理中
			// with the in-progress badge.
			switch (gift.status) {
			case 3:
				status_text = "已成功";
				text_color = "#58c2f8";
				tv_status.setBackgroundResource(R.drawable.bg_item_gift_chenggong);
				break;
			case 4:
				status_text = "充值失败";
				text_color = "#353535";
				tv_status.setBackgroundResource(R.drawable.bg_item_gift_shibai);
				break;
			case 9:
				status_text = "已取消";
				text_color = "#353535";
				tv_status.setBackgroundResource(R.drawable.bg_item_gift_shibai);
				break;
			default:
				status_text = "处理中";
				text_color = "#58c2f8";
				tv_status.setBackgroundResource(R.drawable.bg_item_gift_chulizhong);
				break;
			}
			// The colour goes to the cost text, not the status; every branch sets a hex string, so
			// parseColor never receives the empty initial value.
			tv_point.setTextColor(Color.parseColor(text_color));
			tv_status.setText(status_text);
		}

	}

}
