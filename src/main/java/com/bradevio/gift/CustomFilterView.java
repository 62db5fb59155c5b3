/*
 * A two-tab filter bar, built by inflating its layout into this LinearLayout. The image and the
 * text of each tab both send clicks here; after the fast double-click check, a left tap sends type
 * 0 and a right tap sends type 1 to the OnFilterListener, then marks that tab. With no listener
 * set, taps do nothing at all, and the marker does not move either.
 */
package com.bradevio.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bradevio.R;
import com.bradevio.utils.Utils;

public class CustomFilterView extends LinearLayout implements View.OnClickListener {

	private OnFilterListener mOnFilterListener;
	/**
	 * Marker images, one per tab, that setTypeSelect shows or hides.
	 */
	private int[] mTabIds = new int[] { R.id.include_tab_gift_filter_papel_iv_tab_left,
			R.id.include_tab_gift_filter_papel_iv_tab_right };

	public CustomFilterView(Context context) {
		super(context);
		// All three constructors run init, so the view works whether it is built in code or from
		// XML.
		init();
	}

	public CustomFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setOnFilterListener(OnFilterListener listener) {
		this.mOnFilterListener = listener;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_tab_gift_filter_papel, this);
		findViewById(R.id.include_tab_gift_filter_papel_iv_tab_left).setOnClickListener(this);
		findViewById(R.id.include_tab_gift_filter_papel_iv_tab_right).setOnClickListener(this);
		findViewById(R.id.include_tab_gift_filter_papel_tv_tab_left).setOnClickListener(this);
		findViewById(R.id.include_tab_gift_filter_papel_tv_tab_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick() == false) {
			int id = v.getId();
			dealFilterButtonOnClick(id);
		}
	}

	private void dealFilterButtonOnClick(int id) {
		if (mOnFilterListener != null) {
			switch (id) {
			case R.id.include_tab_gift_filter_papel_iv_tab_left:
			case R.id.include_tab_gift_filter_papel_tv_tab_left:
				mOnFilterListener.onTypeChange(0);
				setTypeSelect(R.id.include_tab_gift_filter_papel_iv_tab_left);
				break;
			case R.id.include_tab_gift_filter_papel_iv_tab_right:
			case R.id.include_tab_gift_filter_papel_tv_tab_right:
				mOnFilterListener.onTypeChange(1);
				setTypeSelect(R.id.include_tab_gift_filter_papel_iv_tab_right);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the chosen tab's marker and makes the other INVISIBLE, which keeps its space so the
	 * bar does not shift.
	 */
	private void setTypeSelect(int id) {
		for (int i = 0; i < mTabIds.length; i++) {
			View view = findViewById(mTabIds[i]);

			if (id == mTabIds[i]) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	public interface OnFilterListener {
		public void onTypeChange(int type);

		/**
		 * Part of the listener contract, but no code here calls it.
		 */
		public void onCategoryChange(int categoryIndex);
	}
}
