/*
 * Shows the details of one gift redemption, passed in as a Gift under the "data" argument.
 * createView inflates the layout, initVariable reads the Gift, initLayout finds the views and
 * hooks up the copy button and the coin label, and loadData fills them in. loadData reads mGift
 * without a check, so the argument is required. The game type decides which rows show, and the
 * status decides between the success, failure and pending looks; taps open the gift's detail or
 * copy the redemption code.
 */
package com.bradevio.gift;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.Gift;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.utils.TimeUtils;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

public class FragmentChargeInformationDetail extends TabFragment implements View.OnClickListener {

	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_area;
	private TextView tv_account;
	private TextView tv_code;
	private TextView tv_time;
	private TextView tv_type;
	private TextView tv_need_coin;
	private TextView tv_description;
	private TextView tv_fail;
	private TextView tv_status;
	private TextView tv_income_type;
	private View view_fail;
	private View view_success;
	private Gift mGift;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from XML are not applied.
		return inflater.inflate(R.layout.layout_gift_fragment_charge_information, null);
	}

	@Override
	protected void initVariable() {
		if (getArguments() != null) {
			mGift = (Gift) getArguments().getSerializable("data");
		}
	}

	@Override
	protected void initLayout() {
		iv_icon = (ImageView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_iv_icon);
		tv_name = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_name);
		tv_area = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_area);
		tv_account = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_account);
		tv_code = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_code);
		tv_time = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_time);
		tv_type = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_type);
		tv_need_coin = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_point);
		tv_description = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_use);
		tv_fail = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_fail);
		tv_status = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_status);
		tv_income_type = (TextView) mLayout.findViewById(R.id.layout_gift_fragment_charge_information_tv_income_type);
		view_fail = mLayout.findViewById(R.id.layout_gift_fragment_charge_information_view_fail);
		view_success = mLayout.findViewById(R.id.layout_gift_fragment_charge_information_view_success);
		mLayout.findViewById(R.id.layout_gift_fragment_charge_information_btn_copy).setOnClickListener(this);
		tv_need_coin.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Type 1 is a direct charge handled within 24 hours. Type 3 is credited at once and has no
		// account or area, so those rows are hidden. Other types leave the label as the layout has
		// it.
		switch (mGift.game_type) {
		case 1:
			tv_income_type.setText("直充 (24小时内处理)");
			break;
		case 3:
			mLayout.findViewById(R.id.layout_gift_fragment_charge_information_view_account).setVisibility(View.GONE);
			mLayout.findViewById(R.id.layout_gift_fragment_charge_information_view_area).setVisibility(View.GONE);
			tv_income_type.setText("即时到帐");
			break;

		default:
			break;
		}
		Drawable left = null;
		// Status 3 is a success, and the code row is shown only for type 3. Status 4 swaps the
		// success view for the failure view, shows the comment as the reason and leaves left null.
		// Any other status shows the pending message.
		switch (mGift.status) {
		case 3:
			tv_status.setText("兑换成功");
			left = getResources().getDrawable(R.drawable.icon_charge_chenggong);
			if (3 == mGift.game_type) {
				mLayout.findViewById(R.id.layout_gift_fragment_charge_information_view_code).setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			view_fail.setVisibility(View.VISIBLE);
			view_success.setVisibility(View.GONE);
			tv_fail.setText(mGift.comment);
			break;
		default:
			left = getResources().getDrawable(R.drawable.icon_charge_chenggong);
			tv_status.setText("系统处理中,请耐心等待...");
			break;
		}
		// A null left drawable clears any icon, so a failed record shows no status icon.
		tv_status.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		ImageLoaderController.getInstance(mContext).displayAvaImage(mGift.logo, iv_icon, null);
		tv_type.setText(mGift.gift_name);
		tv_name.setText(mGift.game_name);
		// For example, a gift_coin of 50 shows "-50 通币".
		tv_need_coin.setText("-" + mGift.gift_coin + " 通币");
		tv_code.setText(mGift.gift_code);
		tv_description.setText(mGift.description);
		tv_area.setText(mGift.game_area);
		tv_account.setText(mGift.game_account);
		// charge_time is in seconds: 1,600,000,000 becomes 1,600,000,000,000 ms, and the L suffix
		// keeps the product in long arithmetic.
		tv_time.setText(TimeUtils.getDateDetailForFigure2(mGift.charge_time * 1000L));
	}

	@Override
	public void onClick(View v) {
		// Ignores rapid repeat taps.
		if (Utils.isFastDoubleClick() == false) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_gift_fragment_charge_information_tv_point:
				jump2GiftDetail();
				break;
			case R.id.layout_gift_fragment_charge_information_btn_copy:
				doCopy();
				break;
			default:
				break;
			}
		}

	}

	private void jump2GiftDetail() {
		// Opens the gift detail in mode 3 with position 0, since this screen has no list position.
		GiftActivity.start(mContext, 3, mGift, 0);
	}

	private void doCopy() {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the code as tv_code shows it, with no clip label.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, tv_code.getText()));
		ToastUtil.getInstance(mContext).makeText("兑换码已复制到剪切板");
	}
}
