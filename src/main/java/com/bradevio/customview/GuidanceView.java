/*
 * Shows a full-screen, swipeable guide of three pages: two background images and an inflated
 * layout whose enter button opens the main activity and finishes the current one. The pages are
 * built once in initGuidanceView and kept in viewList, which the inner PagerAdapter adds to and
 * removes from the pager by position. initGuidanceView runs before init so viewList exists before
 * the adapter is attached.
 */
package com.bradevio.customview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradevio.R;
import com.bradevio.main.ActivityMain;

import java.util.ArrayList;
import java.util.List;

public class GuidanceView extends RelativeLayout {

	private ViewPager vp_guidance;
	private List<View> viewList;

	public GuidanceView(Context context) {
		super(context);
		initGuidanceView();
		init();
	}

	private void init() {
		vp_guidance = new ViewPager(getContext());
		vp_guidance.setAdapter(pagerAdapter);
		addView(vp_guidance);
	}
	
	private void initGuidanceView(){
		viewList = new ArrayList<View>();
		
		// One LayoutParams object is shared by both images, and both fill the view.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		ImageView iv_01 = new ImageView(getContext());
		iv_01.setBackgroundResource(R.drawable.img_guidance_01);
		iv_01.setLayoutParams(params);
		
		ImageView iv_02 = new ImageView(getContext());
		iv_02.setBackgroundResource(R.drawable.img_guidance_02);
		iv_02.setLayoutParams(params);
		
		View view_03 = LayoutInflater.from(getContext()).inflate(R.layout.custom_guidance, null);
		view_03.findViewById(R.id.view_guidance_btn_enter).setOnClickListener(onClickListener);
		
		viewList.add(iv_01);
		viewList.add(iv_02);
		viewList.add(view_03);
		
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// getContext must be an Activity, otherwise these casts throw; the current activity is
			// finished right after the main one is started.
			ActivityMain.start((Activity) getContext());
			((Activity)getContext()).finish();
		}
	};

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same stored views are removed and later re-added, so a page is never rebuilt and
			// keeps its state.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	};
	

}
