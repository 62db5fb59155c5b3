/*
 * Lets the user claim a gift that is redeemed by game account instead of by code, and shows the
 * resulting code. The TabFragment hooks run in order: initVariable reads the gift from the
 * arguments, initLayout binds the views, and loadData fills them. A tap on the charge button goes
 * through doCharge for input checks and a confirmation dialog, then requestCharge, then
 * dealChargeResponse. game_area and game_account are written by doCharge and read later by
 * requestCharge, so the request always carries the values that were checked and confirmed.
 */
package com.bradevio.gift;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.model.Gift;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 兑换界面
 * 
 */
public class FragmentConvertDetail extends TabFragment implements
		OnClickListener {
	private ImageView iv_icon;
	private TextView tv_name, tv_type, tv_code, tv_information,
			tv_description, tv_need_coin;
	private EditText et_area, et_account, et_account2;
	private LoadingTextDialog mLoading;
	private Gift mGift;
	private View view_area, view_charge_code_success, view_charge_success;
	/**
	 * Set in doCharge and sent by requestCharge; they stay null until the first charge attempt.
	 */
	private String game_area = null;
	private String game_account = null;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_gift_fragment_convert, null);
	}

	@Override
	protected void initVariable() {
		// With no arguments mGift stays null, and loadData would then fail on its first access.
		if (getArguments() != null) {
			mGift = (Gift) getArguments().getSerializable("data");
		}
	}

	@Override
	protected void initLayout() {
		mLoading = new LoadingTextDialog(mContext);
		mLoading.setTitle("正在领取");
		iv_icon = (ImageView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_iv_icon);
		tv_name = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_tv_name);
		tv_code = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_tv_code);
		tv_information = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_tv_gift_content);
		tv_type = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_tv_type);
		tv_need_coin = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_tv_point);
		tv_description = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_tv_description);
		et_account = (EditText) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_et_account);
		et_account2 = (EditText) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_et_account2);
		et_area = (EditText) mLayout
				.findViewById(R.id.layout_gift_fragment_convert_et_area);
		view_area = mLayout
				.findViewById(R.id.layout_gift_fragment_convert_ll_area);
		view_charge_success = mLayout
				.findViewById(R.id.layout_gift_fragment_convert_ll_charge_success);
		view_charge_code_success = mLayout
				.findViewById(R.id.layout_gift_fragment_convert_ll_charge_code_success);
		mLayout.findViewById(R.id.layout_gift_fragment_convert_btn_charge)
				.setOnClickListener(this);
		mLayout.findViewById(R.id.layout_gift_fragment_convert_btn_copy)
				.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		setData();
		// A game_type of 3 already carries its code, so the code and usage panels show at once.
		// Any other type shows the area and account form instead.
		if (3 == mGift.game_type) {
			view_charge_success.setVisibility(View.VISIBLE);
			view_charge_code_success.setVisibility(View.VISIBLE);
			tv_code.setText(mGift.gift_code);
			tv_description.setText("使用方式:\n" + mGift.description);
		} else {
			view_area.setVisibility(View.VISIBLE);
		}
	}

	private void setData() {
		ImageLoaderController.getInstance(mContext).displayImage(mGift.logo,
				iv_icon, null);
		tv_type.setText(mGift.gift_name);
		tv_name.setText(mGift.game_name);

		// Shown as a deduction, e.g. a gift_coin of 50 displays "-50".
		tv_need_coin.setText("-" + mGift.gift_coin);
		tv_information.setText(mGift.gift_content);
		// A has_area of 0 hides the area field, and doCharge then skips the area check.
		if (mGift.has_area == 0) {
			et_area.setVisibility(View.GONE);
		}
		// The confirmation hint is set only with the account example; otherwise both account
		// fields keep their layout hints.
		if (!TextUtils.isEmpty(mGift.account_example)) {
			et_account.setHint("请输入账号,示例:" + mGift.account_example);
			et_account2.setHint("请再次输入账号");
		}
		if (!TextUtils.isEmpty(mGift.area_example)) {
			et_area.setHint("请输入区服,示例:" + mGift.area_example);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that Utils.isFastDoubleClick flags are dropped, so a quick double tap cannot open
		// two dialogs.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.layout_gift_fragment_convert_btn_charge:
				doCharge();
				break;
			case R.id.layout_gift_fragment_convert_btn_copy:
				doCopy();
				break;
			default:
				break;
			}
		}
	}

	private void doCopy() {
		ClipboardManager clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies whatever tv_code shows at the moment: the gift_code set in loadData, or the code
		// set by dealChargeResponse after a charge.
		clipboard
				.setPrimaryClip(ClipData.newPlainText(null, tv_code.getText()));
		ToastUtil.getInstance(mContext).makeText("兑换码已复制到剪切板");
	}

	private void doCharge() {
		// Read even when the field is hidden, so it goes into the request as the field's current
		// text.
		game_area = et_area.getText().toString();

		// Checks stop at the first failure: area (only when has_area is 1), then account, then the
		// repeat entry, then whether they match. For example "abc" and "abd" give the mismatch
		// toast and no dialog.
		if (1 == mGift.has_area && TextUtils.isEmpty(game_area)) {
			ToastUtil.getInstance(mContext).makeText("请输入区服");
		} else {
			game_account = et_account.getText().toString();
			if (TextUtils.isEmpty(game_account)) {
				ToastUtil.getInstance(mContext).makeText("请输入账号");
			} else {
				String game_account2 = et_account2.getText().toString();
				if (TextUtils.isEmpty(game_account2)) {
					ToastUtil.getInstance(mContext).makeText("请再次输入账号");
				} else if (!game_account.equals(game_account2)) {
					ToastUtil.getInstance(mContext).makeText("两次账号不一致");
				} else {
					final Dialog dialog = new Dialog(mContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					View view = LayoutInflater.from(mContext).inflate(
							R.layout.layout_gift_dialog_account_information,
							null);
					TextView tv_area = (TextView) view
							.findViewById(R.id.layout_gift_dialog_account_information_tv_gift_content);
					TextView tv_account = (TextView) view
							.findViewById(R.id.layout_gift_dialog_account_information_tv_gift_account);
					// Hides the area row in the confirmation when the gift has no area, matching
					// the hidden input field.
					if (mGift.has_area == 0) {
						view.findViewById(
								R.id.layout_gift_dialog_account_information_ll_content)
								.setVisibility(View.GONE);
					}

					tv_area.setText(game_area);
					tv_account.setText(game_account);
					view.findViewById(
							R.id.layout_gift_dialog_account_information_btn_cancel)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					view.findViewById(
							R.id.layout_gift_dialog_account_information_btn_charge)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The dialog closes before the request starts, so the loading
									// dialog is the only one left on screen.
									dialog.dismiss();
									requestCharge();
								}
							});
					dialog.setContentView(view);
					dialog.show();
				}
			}
		}
	}

	private void requestCharge() {
		// The inherited isLoading flag blocks a second request while one is pending. Both
		// callbacks clear it so the user can retry after an error.
		if (!isLoading) {
			isLoading = true;
			mLoading.show();
		Map<String, String> map_params = new HashMap<String, String>();
		map_params.put("game_id", String.valueOf(mGift.game_id));
		map_params.put("gift_id", String.valueOf(mGift.gift_id));
		map_params.put("game_area", game_area);
		map_params.put("game_account", game_account);
		NetworkController.getInstance().giftCharge(map_params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						mLoading.dismiss();
						isLoading = false;
						dealChargeResponse(response);
					}

					@Override
					public void error(int errorCode, String errorLog) {
						mLoading.dismiss();
						isLoading = false;
						ToastUtil.getInstance(mContext).makeText(errorLog);
					}
				});
		}

	}

	private void dealChargeResponse(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);
			boolean success = json_obj.optBoolean("success");
			if (success) {
				// optString returns the data member as text, which is parsed again, so this works
				// whether the server sends data as an object or as a JSON string.
				String code = new JSONObject(json_obj.optString("data"))
						.optString("code");
				int left_coin = new JSONObject(json_obj.optString("data"))
						.optInt("left_coin");
				tv_code.setText(code);
				// Updates only the gift object held by this fragment and the shared user's
				// balance; the balance is replaced by the server's left_coin, not computed
				// locally.
				mGift.status = 2;
				mGift.left_num -= 1;
				view_charge_success.setVisibility(View.VISIBLE);
				// Swaps the entry form for the success panel so the same account cannot be
				// submitted again from this screen.
				view_area.setVisibility(View.GONE);
				YktApplication.get().getUserInfo().coin_avilable = left_coin;
			} else {
				ToastUtil.getInstance(mContext)
						.makeText(json_obj.optString("message"));
			}
		} catch (Exception e) {
			// A malformed reply is only logged, so the loading dialog closes with no message to
			// the user.
			e.printStackTrace();
		}
	}
}
