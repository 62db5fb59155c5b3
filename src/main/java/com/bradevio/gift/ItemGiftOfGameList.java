/*
 * A row for one gift in a game's gift list: setData shows the name, price, brief and remaining
 * count, and mirrors left_num against total_num on a progress bar. A null gift leaves the row
 * unchanged.
 */
package com.bradevio.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Gift;

/**
 *	全部礼包列表
 *	GiftListFragment/ListView/item
 */
public class ItemGiftOfGameList extends BaseItem {
	private TextView tv_name,tv_desc,tv_gift_count,tv_need_coins;
	private ProgressBar pb_status;
	public ItemGiftOfGameList(Context context) {
		super(context);
		init();
	}
	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_gift_of_game_list, this);
		tv_name = (TextView) findViewById(R.id.item_gift_of_game_list_tv_name);
		tv_need_coins = (TextView) findViewById(R.id.item_gift_of_game_list_tv_need_coins);
		tv_desc = (TextView) findViewById(R.id.item_gift_of_game_list_tv_dec);
		tv_gift_count = (TextView) findViewById(R.id.item_gift_of_game_list_tv_gift_count);
		pb_status = (ProgressBar) findViewById(R.id.item_gift_of_game_list_progressbar);
	}
	public void setData(Gift gift) {
		if (gift != null) {
			tv_name.setText(gift.gift_name);
			String text_coins = "";
			// A price of 0 reads 免费; otherwise, for example, 20 reads "20通币".
			if (gift.gift_coin == 0) {
				text_coins =  "免费";
			}else {
				text_coins =  gift.gift_coin+"通币";
			}
			tv_need_coins.setText(text_coins);
			tv_desc.setText(gift.brief);
			// A total_num of 0 means unlimited; otherwise, for example, 37 of 100 reads "37/100".
			if (gift.total_num == 0) {
				tv_gift_count.setText("剩余礼包  :  不限制");
			}else {
				tv_gift_count.setText("剩余礼包  :  "+gift.left_num+"/"+gift.total_num);
			}
			
			// With total_num 100 and left_num 37 the bar shows 37 percent; at total_num 0 the
			// maximum is 0.
			pb_status.setMax(gift.total_num);
			pb_status.setProgress(gift.left_num);
		}
		
		
	}
}
