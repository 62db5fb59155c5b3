/*
 * Shows one gift's details under two tabs and lets the user claim it. loadData shows the gift from
 * the arguments and at the same time fetches a fresh copy; when that arrives, it replaces mGift
 * and the labels are redrawn. doCharge picks the path. Code gifts (game_type 3) are claimed here,
 * through a confirmation dialog when they cost coins, while other types open GiftActivity with the
 * value 2. After a successful claim, setResult hands the updated gift and its list position back
 * to the host activity, which is mContext.
 */
package com.bradevio.gift;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.customview.LoadingTextDialog;
import com.bradevio.fragment.TabFragment;
import com.bradevio.fragment.TabManager;
import com.bradevio.model.Gift;
import com.bradevio.model.UserInfo;
import com.bradevio.net.ImageLoaderController;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼包详情界面
 * 
 */
public class FragmentGiftDetail extends TabFragment implements OnClickListener {
	private TextView tv_type, tv_need_coin, tv_status;
	private Gift mGift;
	private ImageView iv_icon;
	private Button btn_charge;
	private TextView tv_name, tv_tab_information, tv_tab_more_gift;
	private SparseArray<String[]> classMap;
	private UserInfo mUserInfo;
	private TabManager mTabManager;
	private LoadingTextDialog mLoading;
	/**
	 * Stays -1 when no arguments were passed, and is returned as is by setResult and
	 * GiftActivity.start.
	 */
	private int position = -1;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_gift_fragment_detail, null);
	}

	@Override
	protected void initVariable() {
		if (getArguments() != null) {
			mGift = (Gift) getArguments().getSerializable("data");
			position = getArguments().getInt("position");
		}
		// May be null; setGiftStatus and doCharge both treat a null user as short of coins.
		mUserInfo = YktApplication.get().getUserInfo();
	}

	@Override
	protected void initLayout() {
		initViews();
		initClass();
		initTabs();
	}

	private void initViews() {
		mLoading = new LoadingTextDialog(mContext);
		mLoading.setTitle("正在领取");
		tv_name = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_detail_tv_name);
		tv_type = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_detail_tv_type);
		tv_status = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_detail_tv_status);
		tv_need_coin = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_detail_tv_need_coin);
		btn_charge = (Button) mLayout.findViewById(R.id.layout_gift_fragment_detail_btn_charge);
		btn_charge.setOnClickListener(this);
		tv_tab_information = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_detail_tab_tv_gift_information);
		tv_tab_information.setOnClickListener(this);
		tv_tab_information.setSelected(true);
		tv_tab_more_gift = (TextView) mLayout
				.findViewById(R.id.layout_gift_fragment_detail_tab_tv_gift_more);
		tv_tab_more_gift.setOnClickListener(this);
		mLayout.findViewById(R.id.layout_gift_fragment_detail_tv_go_2_task)
				.setOnClickListener(this);
	}

	private void initClass() {
		classMap = new SparseArray<String[]>();
		classMap.put(
				R.id.layout_gift_fragment_detail_tab_tv_gift_information,
				new String[] { FragmentGiftDetailInformation.class.getName(),
						"礼包信息" });
		classMap.put(R.id.layout_gift_fragment_detail_tab_tv_gift_more,
				new String[] { FragmentGiftDetailMore.class.getName(), "相关礼包" });
	}

	private void initTabs() {
		// Tab index 0 is the information tab and 1 is the related-gifts tab, in addTab order.
		// changedTab depends on that order. Both tabs get the same bundle holding the argument
		// gift.
		mTabManager = new TabManager((FragmentActivity) mContext,
				R.id.layout_gift_fragment_detail_content_container);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mGift);
		mTabManager.addTab(FragmentGiftDetailInformation.class.getName(),
				FragmentGiftDetailInformation.class, bundle);
		mTabManager.addTab(FragmentGiftDetailMore.class.getName(),
				FragmentGiftDetailMore.class, bundle);
		mTabManager.onTabChanged(0);
	}

	@Override
	protected void loadData() {
		// getGiftInfo is asynchronous. setData and setGiftStatus first run with the argument gift.
		// The response later replaces mGift and re-runs both.
		getGiftInfo();
		setData();
		setGiftStatus();
	}

	private void setData() {
		tv_name.setText(mGift.game_name);
		// Looked up on every call, so the refresh from getGiftInfo can call setData again without
		// depending on initViews.
		iv_icon = (ImageView) mLayout.findViewById(R.id.layout_gift_fragment_detail_iv_icon);
		ImageLoaderController.getInstance(mContext).displayImage(mGift.logo,
				iv_icon, null);
	}

	private void setGiftStatus() {
		// A total_num of 0 means no limit. Otherwise the text is left/total, e.g. 3 of 10 gives
		// "剩余: 3/10".
		if(0 == mGift.total_num){
			tv_status.setText("剩余: 无限");
		}else{
			tv_status.setText("剩余: " + mGift.left_num +"/"+mGift.total_num);
		}

		tv_type.setText(mGift.gift_name);
		tv_need_coin.setText("需要" + mGift.gift_coin + "通币");
		// Only the label changes; doCharge repeats the same check before any request is made.
		if (mUserInfo == null || mUserInfo.coin_avilable < mGift.gift_coin) {// 通币不足
			btn_charge.setText("剩余通币不足");
		}else{
			btn_charge.setText("立即兑换");
		}
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.layout_gift_fragment_detail_tab_tv_gift_information:
			case R.id.layout_gift_fragment_detail_tab_tv_gift_more: {
				changedTab(v.getId());
				break;
			}
			case R.id.layout_gift_fragment_detail_btn_charge: {
				doCharge();
				break;
			}
			
			default:
				break;
			}
		}
	}

	private void changedTab(int id) {
		// Any id other than the information tab selects tab 1, so a new tab would need its own
		// branch here.
		if (R.id.layout_gift_fragment_detail_tab_tv_gift_information == id) {
			mTabManager.onTabChanged(0);
			tv_tab_more_gift.setSelected(false);
			tv_tab_information.setSelected(true);
		} else {
			mTabManager.onTabChanged(1);
			tv_tab_more_gift.setSelected(true);
			tv_tab_information.setSelected(false);
		}
	}

	private void doCharge() {
		// The stock check is skipped for unlimited gifts (total_num 0). For example, total 5 with
		// left 0 is refused.
		if (0 != mGift.total_num && mGift.left_num <= 0) {
			ToastUtil.getInstance(mContext).makeText("礼包已经被领取完了");
			return;
		}
		// A missing user is refused as short of coins, as setGiftStatus labels it.
		if (mUserInfo == null || mUserInfo.coin_avilable < mGift.gift_coin) {
			ToastUtil.getInstance(mContext).makeText("剩余通币不足！");
		} else if (3 == mGift.game_type) {//使用兑换码
			if (mGift.gift_coin > 0) {//花费通币，弹窗提示
				doGiftCharge();
			} else {//不需要花费通币直接请求领取
				requestCharge();
			}
		} else {//非兑换码，跳转详情
			jumpConverDetail(mGift);
		}
	}
	
	private void jumpConverDetail(Gift gift) {
		// Passes mGift, not the gift parameter; both are the same at the only call site.
		GiftActivity.start(mContext, 2, mGift, position);
	}

	private void doGiftCharge() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_gift_dialog_account_information, null);
		View ll_area = view.findViewById(R.id.layout_gift_dialog_account_information_ll_gift_account);
		View ll_account = view.findViewById(R.id.layout_gift_dialog_account_information_ll_content);
		View ll_view = view.findViewById(R.id.layout_gift_dialog_account_information_ll_gift_remind);
		TextView tv_remind = (TextView) view.findViewById(R.id.layout_gift_dialog_account_information_tv_gift_remind);
		// Reuses the account layout as a plain yes/no prompt by hiding the area and account rows
		// and showing the reminder row.
		ll_view.setVisibility(View.VISIBLE);
		ll_area.setVisibility(View.GONE);
		ll_account.setVisibility(View.GONE);
		tv_remind.setText("确定花费" + mGift.gift_coin+"通币进行兑换吗？");
		view.findViewById(R.id.layout_gift_dialog_account_information_btn_cancel)
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		view.findViewById(R.id.layout_gift_dialog_account_information_btn_charge)
				.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						requestCharge();
					}
				});
		dialog.setContentView(view);
		dialog.show();
	}

	private void requestCharge() {
		// Reached only through doCharge, after it has confirmed that mUserInfo is not null, which
		// dealChargeResponse relies on when it deducts coins.
		mLoading.show();
		Map<String, String> map_params = new HashMap<String, String>();
		map_params.put("game_id", String.valueOf(mGift.game_id));
		map_params.put("gift_id", String.valueOf(mGift.gift_id));
		NetworkController.getInstance().giftCharge(map_params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						mLoading.hide();
						isLoading = false;
						dealChargeResponse(response);
					}

					@Override
					public void error(int errorCode, String errorLog) {
						mLoading.hide();
						isLoading = false;
						ToastUtil.getInstance(mContext).makeText(errorLog);
					}
				});
	}

	private void dealChargeResponse(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);
			boolean success = json_obj.optBoolean("success");
			if (success) {
				json_obj = json_obj.optJSONObject("data");
				if(json_obj != null){// data may be absent
					String code = json_obj.optString("code");
					json_obj.optInt("left_coin");
					// Without data the gift and balance stay as they were, but the result, the
					// toast and the navigation still happen. This screen sets status 3, while the
					// account screen sets 2.
					mGift.status = 3;
					mGift.left_num -= 1;
					mGift.gift_code = code;
					// The balance is reduced locally by the gift's price, e.g. 120 minus 50 gives
					// 70; the server's left_coin is read but not used.
					mUserInfo.coin_avilable -= mGift.gift_coin;
				}
				// setResult must run after the updates above so the host receives the claimed
				// gift. setGiftStatus then redraws the stock and button text.
				setResult();
				setGiftStatus();
				ToastUtil.getInstance(mContext).makeText("礼包已领取");
				GiftActivity
						.start(mContext, 2, mGift, position);
			} else {
				ToastUtil.getInstance(mContext).makeText(
						json_obj.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike a failed reply, a parse error also shows a generic failure toast.
			ToastUtil.getInstance(mContext).makeText("礼包领取异常");
		}
	}

	private void getGiftInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("game_id", String.valueOf(mGift.game_id));
		params.put("gift_id", String.valueOf(mGift.gift_id));
		NetworkController.getInstance().getGiftInfo(params,
				new NetworkCallBack() {

					@Override
					public void response(String response) {
						mLoading.dismiss();
						// A reply that does not parse keeps the current gift, so the screen still
						// shows the argument values.
						Gift gift = Gift.parser2Object(response, null);
						if (null != gift) {
							mGift = gift;
							setData();
							setGiftStatus();
						}
					}

					@Override
					public void error(int errorCode, String errorLog) {
						mLoading.dismiss();
						ToastUtil.getInstance(mContext).makeText(errorLog);
					}
				});
	}

	private void setResult() {
		Intent intent = new Intent();
		Bundle bundler = new Bundle();
		bundler.putInt("position", position);
		bundler.putSerializable("data", mGift);
		intent.putExtras(bundler);
		// Result code 200 with extras "position" and "data" lets the host update the matching list
		// entry.
		mContext.setResult(200, intent);
	}
}
