/*
 * Single entry point for server calls: a singleton that holds a Volley request queue for raw
 * requests and forwards every NetworkInterface method to a VolleyHttpClient. init must run before
 * getInstance, which otherwise returns null. getConfig also stores a successfully parsed Config in
 * the application and lets only one config request run at a time. addQueue starts that config
 * fetch whenever no config is stored yet.
 */
package com.bradevio.net;

import android.content.Context;

import cn.ykt.networktool.Request;
import cn.ykt.networktool.RequestQueue;
import cn.ykt.networktool.toolbox.Volley;

import com.bradevio.YktApplication;
import com.bradevio.model.Config;
import com.bradevio.utils.ToastUtil;

import java.util.Map;

public class NetworkController implements NetworkInterface {
	/**
	 * Set only by init; it stays null until then.
	 */
	private static NetworkController mVolleyContrller;
	/**
	 * Static although the constructor builds it; addQueue and cancel share it.
	 */
	private static RequestQueue queue;
    /**
     * The VolleyHttpClient that every interface call is forwarded to; getConfig wraps the caller's
     * callback before forwarding.
     */
    private NetworkInterface mNetworkInterface;

	private NetworkController(Context context) {
		queue = Volley.newRequestQueue(context);
		mNetworkInterface = new VolleyHttpClient(context);
	}
	
	/**
	 * Never creates the instance, so it returns null if init has not run yet.
	 */
	public static synchronized NetworkController getInstance() {
		return mVolleyContrller;
	}

	/**
	 * Only the first call builds the controller; later calls and their contexts are ignored.
	 */
	public static synchronized void init(Context context) {
		if (mVolleyContrller == null) {
			 mVolleyContrller = new NetworkController(context);
		}
	}
	
	/**
	 * If no Config is stored yet, a config fetch with no callback starts first. The request is
	 * still queued at once without waiting for that fetch, and the fetch is skipped when one is
	 * already running.
	 */
	public <T> void addQueue(Request<T> request) {
		if (YktApplication.get().getConfig() == null)
			getConfig(null);
		queue.add(request);
	}
	
	/**
	 * Cancels the requests on this controller's queue whose tag matches the given one.
	 */
	public void cancel(Object tag) {
		queue.cancelAll(tag);
	}

	/**
	 * Set before a config request starts and cleared in both of its callbacks.
	 */
	public boolean isRequestConfig = false;
	@Override
	public void getConfig(final NetworkCallBack callBack) {
		// A call made while another config request is pending is dropped, and its callback is
		// never invoked.
		if (!isRequestConfig) {
			isRequestConfig = true;
			mNetworkInterface.getConfig(new NetworkCallBack() {
							
				@Override
				public void response(String response) {
					// Cleared first, so a callback that calls getConfig again can start a new
					// request.
					isRequestConfig = false;
					// Only a parsed config with success set replaces the stored one. A null or
					// failed parse leaves the previous config, possibly none, and the caller still
					// receives the raw response.
					Config info = Config.parser(response);
					if(info != null && info.success){
						YktApplication.get().setConfig(info);
					}
					if (callBack != null)
						callBack.response(response);
				}
				
				@Override
				public void error(int code, String desc) {
					// Cleared so that the next getConfig call can try again.
					isRequestConfig = false;
					// The failure reaches the user through this toast, and the caller through its
					// callback when it gave one.
					ToastUtil.getInstance(YktApplication.get()).makeText(desc);
					if (callBack != null)
						callBack.error(code, desc);
				}
			});
		
		}
	}

	/**
	 * This method and every one below pass their arguments unchanged to VolleyHttpClient, handing
	 * over the caller's callback directly with no config check.
	 */
	@Override
	public void articleDetail(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.articleDetail(params, callBack);
	}

	@Override
	public void articles(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.articles(params, callBack);
	}

	@Override
	public void allArticles(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.allArticles(params, callBack);
	}

	@Override
	public void doSection(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.doSection(params, callBack);
	}

	@Override
	public void artComments(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.artComments(params, callBack);
	}

	@Override
	public void collectArticle(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.collectArticle(params, callBack);
	}

	@Override
	public void comment(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.comment(params, callBack);
	}
	
	@Override
	public void shareArticle(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.shareArticle(params, callBack);
	}

	@Override
	public void viewArticle(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.viewArticle(params, callBack);
	}

	/**
	 * The banner request takes no parameter map, so anything it sends comes from VolleyHttpClient.
	 */
	@Override
	public void banner(NetworkCallBack callBack) {
		mNetworkInterface.banner(callBack);
	}

	@Override
	public void allSections(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.allSections(params, callBack);
	}

	@Override
	public void getHomeProfile(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getHomeProfile(params, callBack);
	}

	@Override
	public void delArticle(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.delArticle(params, callBack);
	}

	@Override
	public void delComment(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.delComment(params, callBack);
	}

	@Override
	public void getGameGifts(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getGameGifts(params, callBack);
	}

	@Override
	public void getMySections(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getMySections(params, callBack);
	}

	@Override
	public void register(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.register(params, callBack);
	}

	@Override
	public void login(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.login(params, callBack);
	}

	@Override
	public void loginWX(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.loginWX(params, callBack);
	}

	@Override
	public void phone_vcode(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.phone_vcode(params, callBack);
	}

	@Override
	public void forgetPassword(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.forgetPassword(params, callBack);
	}

	@Override
	public void getGiftInfo(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getGiftInfo(params, callBack);
	}

	@Override
	public void giftCharge(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.giftCharge(params, callBack);
	}

	@Override
	public void getGiftsByGameId(Map<String, String> params, NetworkCallBack callBack) {
		mNetworkInterface.getGiftsByGameId(params, callBack);
	}

	/**
	 * Like banner, this takes no parameters from the caller.
	 */
	@Override
	public void getMyGifts(NetworkCallBack callBack) {
		mNetworkInterface.getMyGifts(callBack);
	}

	@Override
	public void getMatchGuessList(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getMatchGuessList(params, callBack);
	}

	@Override
	public void getMatchGuessMyList(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getMatchGuessMyList(params, callBack);
	}
	
	@Override
	public void getMatchGuessBuy(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getMatchGuessBuy(params, callBack);
	}

	@Override
	public void getNotification(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getNotification(params, callBack);
	}

	@Override
	public void WXBind(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.WXBind(params, callBack);
	}

	@Override
	public void getTaskStatus(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getTaskStatus(params, callBack);
	}

	@Override
	public void shareApp(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.shareApp(params, callBack);
	}
	
	@Override
	public void completeUserinfo(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.completeUserinfo(params, callBack);
	}

	@Override
	public void getWansheCategories(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.getWansheCategories(params, callBack);
	}

	/**
	 * As with the other forwarded calls, the response or error goes straight to the caller's
	 * callback, and no toast is shown here, unlike getConfig's error path.
	 */
	@Override
	public void articleSupport(Map<String, String> params,
			NetworkCallBack callBack) {
		mNetworkInterface.articleSupport(params, callBack);
	}

}
