/*
 * Tab fragment for an offer-wall detail screen. createView inflates the detail layout and keeps
 * its root. initLayout then looks up the offer images, icon, name, size, version, description
 * texts and download button inside that root. initVariable and loadData have empty bodies here,
 * and the string fields are protected for subclasses.
 */
package com.bradevio.offerwall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;

public class FragmentOfferDetail extends TabFragment {

	protected ImageView layout_offerwall_detail_iv_offer_image_0;

	protected ImageView layout_offerwall_detail_iv_offer_image_1;

	protected ImageView layout_offerwall_detail_iv_icon;
	protected TextView layout_offerwall_detail_tv_name;
	protected TextView layout_offerwall_detail_tv_size;
	protected TextView layout_offerwall_detail_tv_version;

	protected TextView layout_offerwall_detail_tv_task_describes;

	protected TextView layout_offerwall_detail_tv_offer_total;

	protected TextView layout_offerwall_detail_tv_offer_describes;

	protected Button layout_offerwall_detail_btn_download;

	protected String title;
	protected String name;
	protected String icon;
	protected String number;
	protected String total_number;
	protected String tasks;
	protected String money;
	protected String share_number;
	protected String category;
	protected String size;
	protected String thumbnail;
	protected String setup_tips;
	protected String version;
	protected String describes;

	/**
	 * Root of the inflated detail layout; initLayout reads it, so createView must have run first.
	 */
	private View view;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the view is not attached here; the fragment framework
		// attaches the returned view.
		view = inflater.inflate(R.layout.layout_offerwall_detail, null);
		return view;
	}

	@Override
	protected void initVariable() {
	}

	@Override
	protected void initLayout() {
		// Every lookup goes through view from createView; calling initLayout earlier would throw a
		// NullPointerException.
		layout_offerwall_detail_iv_offer_image_0 = (ImageView) view
				.findViewById(R.id.layout_offerwall_detail_iv_offer_image_0);
		layout_offerwall_detail_iv_offer_image_1 = (ImageView) view
				.findViewById(R.id.layout_offerwall_detail_iv_offer_image_1);
		layout_offerwall_detail_iv_icon = (ImageView) view
				.findViewById(R.id.layout_offerwall_detail_iv_icon);
		layout_offerwall_detail_tv_name = (TextView) view
				.findViewById(R.id.layout_offerwall_detail_tv_name);
		layout_offerwall_detail_tv_size = (TextView) view
				.findViewById(R.id.layout_offerwall_detail_tv_size);
		layout_offerwall_detail_tv_version = (TextView) view
				.findViewById(R.id.layout_offerwall_detail_tv_version);
		layout_offerwall_detail_tv_task_describes = (TextView) view
				.findViewById(R.id.layout_offerwall_detail_tv_task_describes);
		layout_offerwall_detail_tv_offer_total = (TextView) view
				.findViewById(R.id.layout_offerwall_detail_tv_offer_total);
		layout_offerwall_detail_tv_offer_describes = (TextView) view
				.findViewById(R.id.layout_offerwall_detail_tv_offer_describes);
		layout_offerwall_detail_btn_download = (Button) view
				.findViewById(R.id.layout_offerwall_detail_btn_download);
	}

	@Override
	protected void loadData() {
	}
}
