/*
 * Renders one award game row, with its logo loaded by ImageLoaderController and its name, and
 * keeps the MatchAwardGame as the view's tag so AdapterMatchAwardGame's listener can open that
 * game's ranking.
 */
package com.bradevio.match.awrad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.MatchAwardGame;
import com.bradevio.net.ImageLoaderController;

/**
 * 奖金游戏Item项
 */
public class ItemMatchAwardGame extends BaseItem {

	private ImageView iv_icon;
	private TextView tv_name;
	
	public ItemMatchAwardGame(Context context) {
		super(context);
		init();
	}

	@Override
	protected void init() {
		// Inflating into this view makes the layout its children.
		LayoutInflater.from(getContext()).inflate(R.layout.item_match_award_game,this);
		iv_icon=(ImageView)findViewById(R.id.item_match_award_game_iv_icon);
		tv_name=(TextView)findViewById(R.id.item_match_award_game_iv_name);
	}
	
	public void setData(MatchAwardGame wg){
		// A null game leaves the previous logo, name and tag in place.
		if(wg!=null){
			ImageLoaderController.getInstance(getContext()).displayImage(wg.logo, iv_icon, null);
			tv_name.setText(wg.name);
			// The tag is what the adapter's click listener reads.
			setTag(wg);
		}
	}

	/**
	 * Only element 0 is used, so the array must hold at least one listener.
	 */
	public void setOnClickListeners(View.OnClickListener[] clickListences) {
		setOnClickListener(clickListences[0]);
	}

}
