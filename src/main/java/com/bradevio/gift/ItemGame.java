/*
 * A list row for one game. setData writes the gift count, name, type label and logo, then setGifts
 * decides whether the row's nested ListView shows the game's gifts. The row owns mData and the one
 * AdapterGift built over it, so rebinding the row to another game refills the same list.
 */
package com.bradevio.gift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.BaseResource;
import com.bradevio.model.GameGift;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包的自定义Item布局，管理游戏信息及自己的子ListView  布局
 *
 */
public class ItemGame extends BaseItem {

	private  ImageView icon;
	private  TextView tv_name,tv_type;
	private  TextView tv_desc;
	private  TextView tv_gift_count,tv_user_count; //礼包个数，游戏用户数量
	private  ListView mListView;
	private List<BaseResource> mData = new ArrayList<BaseResource>();
	private AdapterGift mGiftAdapter;
	public ItemGame(Context context) {
		super(context);
		// The context is cast to Activity, so callers must pass one; the adapter is built before
		// init because init binds it.
		mGiftAdapter = new AdapterGift((Activity)context,mData);
		init();
	}
	@Override
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_main_fragment_tab_game, this);
		icon = (ImageView) findViewById(R.id.item_main_fragment_tab_game_iv_icon);
		tv_name = (TextView) findViewById(R.id.item_main_fragment_tab_game_tv_name);
		tv_type = (TextView) findViewById(R.id.item_main_fragment_tab_game_tv_type);
		tv_gift_count = (TextView) findViewById(R.id.item_main_fragment_tab_game_tv_count);
		mListView = (ListView) findViewById(R.id.item_main_fragment_tab_game_lv);
		mListView.setAdapter(mGiftAdapter);
	}
	public void setData(GameGift game) {
		// For example, all_gift_num 5 shows "5礼包".
		tv_gift_count.setText(game.all_gift_num+"礼包");
		tv_name.setText(game.game_name);
		String type_text = "";
		// game_type values 1 to 3 map to fixed labels; any other value, including 0, shows 其他.
		switch (game.game_type) {
		case 1:
			type_text = "端游";
			break;
		case 2:
			type_text = "页游";
			break;
		case 3:
			type_text = "手游";
			break;
		default:
			type_text = "其他";
			break;
		}
		tv_type.setText(type_text);
		ImageLoaderController.getInstance(getContext()).displayImage(game.logo, icon,null);
		
		setGifts(game);
	}
	
	private void  setGifts(GameGift game) {
		// A null game or null gifts hides the child list the previous binding may have filled.
		if (game!=null &&game.gifts != null) {
			// An expanded game replaces mData with its gifts and notifies the adapter before
			// measuring, so the nested list is sized from the new rows.
			if (game.isSpreadOut) {
				mData.clear();
				mData.addAll(game.gifts);
				mGiftAdapter.notifyDataSetChanged();
				Tools.setListViewHeightBasedOnChildren(mListView);
				mListView.setVisibility(View.VISIBLE);
				
			}else {
				// A collapsed game hides the list but keeps the old mData until the next expanded
				// binding replaces it.
				mListView.setVisibility(View.GONE);
			}
			
		} else {
			mListView.setVisibility(View.GONE);
		}
		
		
	}
	
	
	

}
