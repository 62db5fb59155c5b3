/*
 * Drives the banner strip at the top of the home page. loadData fetches the banner list with a
 * CustomStringRequest on NetworkController's queue, replaces mData with the parsed Banner objects
 * and passes their image URLs and notes to CustomBannerView. A tap on a banner comes back as an
 * index into mData and is handled according to its action_type; some actions need login first.
 * Four shortcut buttons open the task, gift, activity-centre and web-game screens. An
 * ACTION_MAIN_REFRESH broadcast repeats loadData; the receiver is registered in initVariable and
 * unregistered in onDestroy.
 */
package com.bradevio.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.android.utils.Logger;
import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.umeng.analytics.MobclickAgent;
import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.download.DownLoadManager;
import com.bradevio.fragment.TabFragment;
import com.bradevio.gift.ActivityGiftList;
import com.bradevio.main.home.actioncenter.ActioncenterActivity;
import com.bradevio.main.home.webgame.WebgameActivity;
import com.bradevio.model.BaseResource;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.other.WebViewActivity;
import com.bradevio.task.TaskHallActivity;
import com.bradevio.utils.DeviceInfo;
import com.bradevio.utils.ToastUtil;
import com.bradevio.utils.Utils;
import com.bradevio.wanshe.model.Banner;

import java.util.ArrayList;
import java.util.List;

public class FragmentMainHomeBanner extends TabFragment implements  View.OnClickListener {
	
	private CustomBannerView mBannerView;
	private List<BaseResource> mData;
	private Logger mLogger = new Logger(FragmentMainHomeBanner.class.getName());
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.layout_fragment_main_home_banner, null);
		
		return mLayout;
	}


	@Override
	protected void initLayout() {
		mBannerView = (CustomBannerView) mLayout.findViewById(R.id.layout_main_fragment_tab_youba_banner);
		mBannerView.setOnBannerListener(mOnBannerListener);
		setBannerViewLayoutParams();
		
		mLayout.findViewById(R.id.layout_main_fragment_tab_home_banner_ll_activecenter).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_main_fragment_tab_home_banner_ll_clickplay).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_main_fragment_tab_home_banner_ll_gift).setOnClickListener(this);
		mLayout.findViewById(R.id.layout_main_fragment_tab_home_banner_ll_task).setOnClickListener(this);
	}
	
	private void setBannerViewLayoutParams() {
		int w = DeviceInfo.getCurrentScreenWidth(mContext);
		// Keeps an 11:4 width-to-height ratio using integer division; a 1080-pixel-wide screen
		// gives 4320 / 11 = 392 pixels.
		int h = w * 4 / 11;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		mBannerView.setLayoutParams(params);
	}


	@Override
	protected void initVariable() {
		mData = new ArrayList<BaseResource>();
		
		registerBroadcast();
	}
	
	@Override
	protected void loadData() {
		CustomStringRequest request = new CustomStringRequest(API.banner, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				List<Banner> list = Banner.parser(response);
				// A null or empty parse result leaves the current banners and mData untouched.
				if (list != null && list.size() > 0) {
					mData.clear();
					mData.addAll(list);
					
					showBanner();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.getInstance(mContext).toastNetError(error);
			}
		});
		NetworkController.getInstance().addQueue(request);

	}
	
	private void dealOnBannerClickListener(int position) {
		// position comes from CustomBannerView's page tags, which follow mData's order as
		// showBanner built it.
		if (mData != null) {
			Banner banner = (Banner) mData.get(position);

			// 1 opens the in-app WebView, 2 an external viewer, 3 a download and 4 a URI intent; 3
			// and 4 need login, and any other value does nothing.
			switch (banner.action_type) {
			
				case 1:
					openInternalBrowser(banner);
					break;
				case 2:
					openExternalBrowser(banner);
					break;
				case 3:
					if (!YktApplication.get().isLogin()) {
						LoginActivity.start(mContext);
						ToastUtil.getInstance(mContext).makeText("请您先登录！");
					} else {
						download(banner);
					}
					break;
				case 4:
					if (!YktApplication.get().isLogin()) {
						LoginActivity.start(mContext);
						ToastUtil.getInstance(mContext).makeText("请您先登录！");
					} else {
						openScheme(banner);
					}
					break;
			}
		}
	}

	private void openScheme(Banner banner) {
		// Handled the same way as type 2: the action URL goes into an ACTION_VIEW intent.
		openExternalBrowser(banner);
	}

	private void download(Banner banner) {
		DownLoadManager.getInstance().addDownLoadTask(banner);
	}

	private void openInternalBrowser(Banner banner) {
		WebViewActivity.start4Banner(mContext, banner.note, banner.action_url);
	}

	private void openExternalBrowser(Banner banner) {
		// startActivity throws when no installed app can handle the parsed URI; the URL and the
		// message are logged and the click has no other effect.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(banner.action_url));
			startActivity(intent);
		} catch (Exception e) {
			mLogger.errorLog(banner.action_url);
			mLogger.errorLog(e.getMessage());
		}
	}

	// OnBannerClickListener接口实现方法，进行点击事件监听回调后处理相应的事务
	private CustomBannerView.OnBannerClickListener mOnBannerListener = new CustomBannerView.OnBannerClickListener() {
		@Override
		public void onSelected(int position) {
			dealOnBannerClickListener(position);
			// The analytics event is sent after the dispatch, with the banner's id as its value,
			// even when the dispatch went to login.
			MobclickAgent.onEventValue(mContext, "click_main_home_banner", null, mData.get(position).id);
		}
	};

	private void showBanner() {
		// Builds parallel image and title arrays indexed like mData, so a page index maps back to
		// the same Banner.
		if (mData != null && mData.size() > 0) {
			String[] images = new String[mData.size()];
			String[] titles = new String[mData.size()];
			for (int i = 0; i < mData.size(); i++) {
				Banner b = (Banner) mData.get(i);
				images[i] = b.image_url;
				titles[i] = b.note;
			}

			mBannerView.setImages(images, titles);
			// Called after setImages has created the pager, because setInterval delegates to it.
			mBannerView.setInterval(5000);
		}
	}


	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {

			int id = v.getId();
			switch (id) {
			
			case R.id.layout_main_fragment_tab_home_banner_ll_task:
				openTask();
				break;
				
			case R.id.layout_main_fragment_tab_home_banner_ll_gift:
				// Only the gift entry needs login; the other three screens open directly.
				if (!YktApplication.get().isLogin()) {
					LoginActivity.start(mContext);
					ToastUtil.getInstance(mContext).makeText("请您先登录！");
				} else {
					openGiftcenter();
				}
				break;
				
			case R.id.layout_main_fragment_tab_home_banner_ll_activecenter:
				openActioncenter();
				break;
				
			case R.id.layout_main_fragment_tab_home_banner_ll_clickplay:
				openWebgame();
				break;

			default:
				break;
			}
		}
	}
	
	private void openTask() {
		TaskHallActivity.start(mContext);
	}
	
	private void openGiftcenter() {
		ActivityGiftList.start(mContext);
	}
	
	private void openActioncenter() {
		ActioncenterActivity.start(mContext);
	}
	
	private void openWebgame() {
		WebgameActivity.start(mContext);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastConstant.ACTION_MAIN_REFRESH)) {
				// Fetches the banners again; a non-empty result replaces mData and rebuilds the
				// banner pages.
				loadData();
			}
		}
	};

	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_MAIN_REFRESH);
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YktApplication.get().unregisterLocalReceiver(receiver);
	}
}
