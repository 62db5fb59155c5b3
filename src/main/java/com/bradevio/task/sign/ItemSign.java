/*
 * A single day cell of the sign-in grid that styles itself from a SignInfo and stores that model
 * as its tag, which is where AdapterSign's click listener reads it back.
 */
package com.bradevio.task.sign;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.SignInfo;
import com.bradevio.utils.TimeUtils;

public class ItemSign extends BaseItem{
	private TextView tv_time,tv_coin;
	private View mView;
	
	public ItemSign(Context context) {
		super(context);
		init();
	}
	
	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_sign, this);
		mView = findViewById(R.id.item_sign_rl);
		tv_coin = (TextView)findViewById(R.id.item_sign_tv_coin);
		tv_time = (TextView)findViewById(R.id.item_sign_tv_time);
	}
	
	public void setData(SignInfo model){
		if(model != null){
			// Styles stack: a past day first gets the passed look, and a signed day then overrides
			// the background with the signed one, so a signed past day shows as signed.
			if(model.dt < Integer.parseInt(TimeUtils.getCurentTimeDT())){
				mView.setBackgroundResource(R.drawable.bg_sign_passed);
				tv_time.setTextColor(Color.parseColor("#b2aeac"));
			}
			if(model.uid != 0){ // 已签到  
				tv_coin.setText("+"+model.coins);
				tv_time.setTextColor(Color.parseColor("#b2aeac"));
				mView.setBackgroundResource(R.drawable.bg_sign_signed);
			}
			tv_time.setText(getWeekday(model.week));
			setTag(model);
		}
	}
	
	public void setOnClickListeners(View.OnClickListener[] clickListences) { 
		// Only the first listener of the array is used.
		setOnClickListener(clickListences[0]);
	}
	
	/**
	 * Week 1 to 7 maps Monday to Sunday; any other value yields an empty label.
	 */
	private String getWeekday(int week) {
		String str = "";
		switch (week) {
		case 1:
			str = "星期一";
			break;
		case 2:
			str = "星期二";
			break;
		case 3:
			str = "星期三";
			break;
		case 4:
			str = "星期四";
			break;
		case 5:
			str = "星期五";
			break;
		case 6:
			str = "星期六";
			break;
		case 7:
			str = "星期日";
			break;

		default:
			break;
		}
		return str;
	}

}
