/*
 * Builds a row for one match section, showing its image, name, start-to-end time and place, and
 * storing the section as the view's tag so a click listener can read it back.
 */
package com.bradevio.main.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.adapter.binder.BaseItem;
import com.bradevio.model.Section;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.TimeUtils;

public class ItemMatch extends BaseItem{
	
	private ImageView iv_image;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_site;

	public ItemMatch(Context context) {
		super(context);
		init();
	}
	
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_main_fragment_home_match, this);
		iv_image = (ImageView)findViewById(R.id.item_main_fragment_home_match_iv_image);
		tv_name = (TextView)findViewById(R.id.item_main_fragment_home_match_tv_name);
		tv_time = (TextView)findViewById(R.id.item_main_fragment_home_match_tv_time);
		tv_site = (TextView)findViewById(R.id.item_main_fragment_home_match_tv_site);
	}
	
	public void setData(Section section){
		ImageLoaderController.getInstance(getContext()).displayImage(section.image_url, iv_image, null);
		tv_name.setText(section.competition_name);
		// Both times are multiplied by 1000, so they are treated as seconds and the formatter gets
		// milliseconds: 1500000000 becomes 1500000000000.
		tv_time.setText("时间："+TimeUtils.getDateDetailForFigure2(Long.valueOf(section.competition_starttime)*1000)+"-"+TimeUtils.getDateDetailForFigure2(Long.valueOf(section.competition_endtime)*1000));
		tv_site.setText("地点："+section.competition_addr);
		setTag(section);
	}
	
	public void setOnClickListeners(View.OnClickListener[] clickListences){
		// Only the first listener is used, so the array needs at least one element.
		setOnClickListener(clickListences[0]);
	}

}
