/*
 * Shows the detail text of one gift. The gift passed as the "data" argument supplies the game and
 * gift ids, which loadData sends through NetworkController.getGiftInfo behind a loading dialog. A
 * parsed reply replaces mGift, and setData then fills the views. loadData reads both mGift and
 * mLoading, so initVariable and initLayout must have set them first. A failed request dismisses
 * the dialog and toasts the error log, and the views stay as they were.
 */
package com.bradevio.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.Gift;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包详情>礼包内容
 */
public class FragmentGiftDetailInformation extends TabFragment{
	private Gift mGift;
	private LoadingTextDialog mLoading;
	private TextView tv_content;
	private TextView tv_limit,tv_end_time,tv_to_accont_time,tv_use;
	private View ll_use;
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_gift_fragment_detail_information,null);
	}
	@Override
	protected void initVariable() {
		if (getArguments() != null) {
			mGift = (Gift) getArguments().getSerializable("data");
		}

	}
	@Override
	protected void loadData() {
		mLoading.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("game_id", String.valueOf(mGift.game_id));
		params.put("gift_id", String.valueOf(mGift.gift_id));
		NetworkController.getInstance().getGiftInfo(params, new NetworkCallBack() {
			
			@Override
			public void response(String response) {
				// The dialog is dismissed before parsing, so it closes even if the reply cannot be
				// parsed.
				mLoading.dismiss();
				dealRequestResponse(response);
			}
			
			@Override
			public void error(int errorCode, String errorLog) {
				mLoading.dismiss();
				ToastUtil.getInstance(mContext).makeText(errorLog);
			}
		});
	}
	protected void dealRequestResponse(String response) {
		// A null parse result keeps the old mGift and skips setData, leaving the views untouched.
		Gift gift = Gift.parser2Object(response, null);
		if (gift != null) {
			mGift = gift;
			setData();
		}
	}
	@Override
	protected void initLayout() {
		mLoading = new LoadingTextDialog(mContext);
		tv_content = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_detail_tv_content);
		tv_limit = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_detail_tv_limit);
		tv_end_time = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_detail_tv_end_time);
		tv_to_accont_time = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_detail_tv_to_account_time);
		tv_use = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_detail_tv_use);
		ll_use = (LinearLayout) mLayout.findViewById(R.id.layout_gift_fragment_detail_ll_use);
	}

	private void setData() {
		// gift_et is in seconds; the 1000L factor makes the product a long, so 1500000000 s
		// becomes 1500000000000 ms without int overflow.
		String end_time = TimeUtils.calculateTimeWithLong(mGift.gift_et * 1000L, "yyyy年MM月dd日");
		tv_end_time.setText("到期时间: " + end_time);
		// The end-time row is only switched to visible for a non-zero gift_et; at zero it keeps
		// its layout visibility, though its text has already been set.
		if (mGift.gift_et != 0) {
			tv_end_time.setVisibility(View.VISIBLE);
		}
		tv_to_accont_time.setText("到账时间: " + mGift.pay_period);
		tv_limit.setText( mGift.gift_range);
		// The usage block is shown only for a non-empty description and hidden otherwise;
		// description must be non-null here.
		if (mGift.description.length() != 0) {
			ll_use.setVisibility(View.VISIBLE);
			tv_use.setText(mGift.description);
		}else {
			ll_use.setVisibility(View.GONE);
		}
		tv_content.setText(mGift.gift_content);
		
	}
}
