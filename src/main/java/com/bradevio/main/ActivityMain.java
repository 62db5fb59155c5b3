/*
 * Hosts the app's three main tabs, switched by a radio group through TabManager. Tabs 1 and 2 are
 * gated behind login. onCreate runs in a fixed order: views, then the radio-id-to-fragment map,
 * then the tabs, then data loading, crash-log upload and the logout receiver. loadData reads
 * refreshView, so it must come after initView. onStop saves a timestamp that onRestart compares
 * against a three-minute window to decide whether to broadcast a refresh. Server notices are
 * fetched into a list dialog that opens only when notices arrive.
 */
package com.bradevio.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ykt.networktool.Request;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.R;
import com.bradevio.YktApplication;
import com.bradevio.account.LoginActivity;
import com.bradevio.broadcast.BroadcastConstant;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.fragment.TabManager;
import com.bradevio.main.home.FragmentMainHome;
import com.bradevio.main.home.notification.AdapterNotification;
import com.bradevio.main.mine.FragmentMainMineAll;
import com.bradevio.main.wanshe.FragmentMainWanshe;
import com.bradevio.manager.UserManager;
import com.bradevio.model.BaseResource;
import com.bradevio.model.Notification;
import com.bradevio.net.API;
import com.bradevio.net.NetworkCallBack;
import com.bradevio.net.NetworkController;
import com.bradevio.other.BaseActivity;
import com.bradevio.utils.CrashHandler;
import com.bradevio.utils.DeviceInfo;
import com.bradevio.utils.Tools;
import com.bradevio.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMain extends BaseActivity implements View.OnClickListener {

	/**
	 * Maps each radio button id to a pair: the fragment class name that serves as its tab tag, and
	 * a label.
	 */
	private SparseArray<String[]> classMap;
	public TabManager mTabManager;
	private View refreshView;
	private ImageView iv_refreshView; // 网络异常刷新重新加载


	private RadioButton radioButton0;
	private RadioButton radioButton1;
	private RadioButton radioButton2;

	/**
	 * Id of the last button whose tab was actually shown. A login-gated tap reverts to it.
	 */
	private int lastRadioButtonID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		// cancelAll removes every notification this app has posted, so stale pushes are gone once
		// the main screen opens.
		clearPustNotification();

		initView();

		// initClass runs after initView has set the radio listener. The listener's null check on
		// classMap covers any change fired in between.
		initClass();

		initTabs();

		loadData();
		sendCrashLog2Server();
		registerBroadcast();

	}

	/**
	 * loadData itself shows the refresh bar when offline. The bar is hidden, and a refresh
	 * broadcast sent, only if the network is now available.
	 */
	private void reLoadView() {
		loadData();
		if (DeviceInfo.isNetworkAvailable(mContext)) {
			refreshView.setVisibility(View.GONE);
			BroadcastManager.sendRefreshMain();
		}
	}

	/**
	 * 重写该方法，当该页面从后台再到前台时，感知接口情况，重新加载数据
	 */
	public void onRestart(){
		super.onRestart();

		// A missing key reads as 0, and current time minus 0 far exceeds the window, so that case
		// also refreshes.
		long unactivity_time = PreferenceUitl.getInstance(mContext).getLong(
				"unactivity_time", 0);
		long current_time = System.currentTimeMillis();
		// Window is 3*60*1000 = 180000 ms. A stop at time t followed by a restart at t+200000
		// broadcasts a refresh; a restart at t+60000 only resets the stored time.
		if (current_time - unactivity_time > 3*60*1000){
			//3分钟以上没有刷新则需要刷新数据
			BroadcastManager.sendRefreshMain();
		} else {
			// 清空时间
			PreferenceUitl.getInstance(mContext).saveLong("unactivity_time", 0);
		}
	}

	@Override
	public void onStop() {
		// The stop time saved here is the value onRestart compares against.
		super.onStop();
		// 保存当前时间
		PreferenceUitl.getInstance(mContext).saveLong("unactivity_time",
				System.currentTimeMillis());
	}


	/**
	 * 清除推送消息
	 */
	private void clearPustNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	private void initView() {
		refreshView = findViewById(R.id.layout_main_ll_refresh);
		iv_refreshView = (ImageView) findViewById(R.id.layout_main_iv_refresh);
		iv_refreshView.setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
		radioButton0 = (RadioButton) findViewById(R.id.activity_group_radioButton0);
		radioButton1 = (RadioButton) findViewById(R.id.activity_group_radioButton1);
		radioButton2 = (RadioButton) findViewById(R.id.activity_group_radioButton2);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Tapping tab 1 or 2 while logged out opens login instead. The previous
						// button is re-checked, but only tab 0 or 1 can be restored this way.
						if ((checkedId == R.id.activity_group_radioButton2
								|| checkedId == R.id.activity_group_radioButton1)
								&& !YktApplication.get().isLogin() ) {

							LoginActivity.start(mContext);

							if (lastRadioButtonID == R.id.activity_group_radioButton0) {
								radioButton0.setChecked(true);
							} else if (lastRadioButtonID == R.id.activity_group_radioButton1) {
								radioButton1.setChecked(true);
							}

							// Returning early skips the tab switch and leaves lastRadioButtonID
							// unchanged.
							return;
						}


						if (classMap != null && classMap.get(checkedId) != null) {
							mTabManager
									.onTabChanged(classMap.get(checkedId)[0]);
							lastRadioButtonID = checkedId;
						}
					}
				});
	}

	private void loadData() {
		if (!DeviceInfo.isNetworkAvailable(mContext)) {
			refreshView.setVisibility(View.VISIBLE);
		}
		// User info is refreshed even when offline; only the refresh bar depends on connectivity.
		UserManager.getInstance().refreshUserInfo(mContext);

		// 加载公告信息
		initNotification();
		// initNotification runs on every loadData call, so each reload builds a new dialog and an
		// empty notice list before fetching.
		loadNotificationData();
	}

	/**
	 * android菜单键和返回键的监听事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bacK = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press shows an exit confirmation and consumes the key, finishing only
			// if confirmed. Repeats from holding the key go to the default handling.
			if (event.getRepeatCount() == 0) {
				Tools.showDialog(mContext, "提示", "您确定要退出应用吗",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				bacK = true;
			} else {
				bacK = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			bacK = super.onKeyDown(keyCode, event);
			break;
		}
		return bacK;
	}

	/**
	 * 如果有错误日志，则发给给我们服务器
	 */
	private void sendCrashLog2Server() {
		String log = CrashHandler.getInstance().getCrashLog();
		String url = API.sdkErrMsg;
		// Nothing is sent when no crash log is stored. Otherwise the log is URL-encoded and sent
		// as the "err" query parameter of a GET.
		if (!TextUtils.isEmpty(log)) {
			log = URLEncoder.encode(log);
			Map<String, String> params = new HashMap<String, String>();
			params.put("err", log);
			// 0 为 GET 请求
			CustomStringRequest request = new CustomStringRequest(
					Request.Method.GET, url, params, null, null, null);

			NetworkController.getInstance().addQueue(request);
		}
	}

	// 从服务器上拉取到的消息通知
	private AdapterNotification mNotificationAdapter;
	private ListView notificationListView;
	private List<BaseResource> notificationData;
	private View notificationView;
	private Dialog dialog;
	private Window dialogWindow;

	private void initNotification() {
		notificationView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_notification, null);
		notificationListView = (ListView) notificationView
				.findViewById(R.id.layout_notification_lv);
		notificationData = new ArrayList<BaseResource>();
		mNotificationAdapter = new AdapterNotification(mContext,
				notificationData);
		notificationListView.setAdapter(mNotificationAdapter);

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		notificationView.findViewById(R.id.layout_notification_iv_close)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(notificationView);
		dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取dialog窗体的属性
		// Sizes come from the real screen size. For example, a 1920 px tall, 1080 px wide screen
		// gives a 1152 x 864 dialog.
		p.height = (int) (DeviceInfo.getRealScreenHeight(mContext) * 0.6);// 设置dialog高度为屏幕的0.6
		p.width = (int) (DeviceInfo.getRealScreenWidth(mContext) * 0.80);// 设置dialog宽度为屏幕的0.8
		dialogWindow.setAttributes(p);
		// The transparent window background lets only the inflated layout's own background show.
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 加载公告消息
	 */
	private void loadNotificationData() {
		// Results replace notificationData. The dialog opens only when at least one
		// notification arrives and the screen is not finishing.
		if (!isLoading) {
			// Shares the inherited isLoading flag with the rest of the activity, so a notice tap
			// during a pending fetch does nothing.
			isLoading = true;

			NetworkController.getInstance().getNotification(null,
					new NetworkCallBack() {

						@Override
						public void response(String response) {
							isLoading = false;
							List<Notification> list = Notification
									.parser(response);
							// A null or empty reply keeps any earlier notices and does not open
							// the dialog.
							if (list != null && list.size() > 0) {
								notificationData.clear();
								notificationData.addAll(list);
								mNotificationAdapter.notifyDataSetChanged();
								if (dialogWindow != null && !isFinishing()) {
									dialog.show();
								}
							}
						}

						@Override
						public void error(int errorCode, String errorLog) {
							isLoading = false;
						}
					});
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On logout, the app restarts from its own launch intent with the clear-task flag.
			if (intent.getAction().equals(BroadcastConstant.ACTION_LOGOUT)) {
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
		}
	};

	protected void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastConstant.ACTION_LOGOUT);
		// Registered through the application's local-receiver helper and unregistered in
		// onDestroy.
		YktApplication.get().registerLocalReceiver(filter, receiver);
	}

	/**
	 * 启动该Activity
	 */
	public static void start(Activity context) {
		Intent intent = new Intent(context, ActivityMain.class);
		// NEW_TASK lets the screen start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YktApplication.get().unregisterLocalReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.layout_main_iv_refresh:
				reLoadView();
				break;
			case R.id.include_head_papel_iv_Announcement:
				// Re-fetches notices, and the dialog opens again if any come back.
				loadNotificationData();
				break;
			default:
				break;
			}
		}
	}

	private void initTabs() {
		// Tabs are added in order home, wanshe, mine, matching indices 0 to 2 in onTabChanged(int)
		// and radio buttons 0 to 2.
		mTabManager = new TabManager(this, R.id.layout_main_fragment_container);
		mTabManager.ifMain = true;
		mTabManager.addTab(FragmentMainHome.class.getName(),
				FragmentMainHome.class, null);
		mTabManager.addTab(FragmentMainWanshe.class.getName(),
				FragmentMainWanshe.class, null);
		mTabManager.addTab(FragmentMainMineAll.class.getName(),
				FragmentMainMineAll.class, null);

		mTabManager.onTabChanged(0);
		// Keeps lastRadioButtonID in step with the home tab shown first, so a logged-out tap on
		// tab 1 or 2 reverts to button 0.
		lastRadioButtonID = R.id.activity_group_radioButton0;
	}

	/**
	 * 初始化数组,存放tag
	 */
	private void initClass() {
		classMap = new SparseArray<String[]>();
		classMap.put(R.id.activity_group_radioButton0, new String[] {
				FragmentMainHome.class.getName(), "首页" });
		classMap.put(R.id.activity_group_radioButton1, new String[] {
				FragmentMainWanshe.class.getName(), "玩舍" });
		classMap.put(R.id.activity_group_radioButton2, new String[] {
				FragmentMainMineAll.class.getName(), "我的" });
	}

	/**
	 * Switches the fragment by index, then checks the matching button. Checking the button also
	 * runs the radio listener, including its login gate. Indices outside 0 to 2 change no button.
	 */
	public void onTabChanged(int index) {
		mTabManager.onTabChanged(index);
		switch (index) {
		case 0:
			radioButton0.setChecked(true);
			break;
		case 1:
			radioButton1.setChecked(true);
			break;
		case 2:
			radioButton2.setChecked(true);
			break;

		default:
			break;
		}
	}

}
