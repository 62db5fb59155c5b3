/*
 * Keeps one shared instance that refreshes the logged-in user's profile and builds query URLs.
 * refreshUserInfo queues a request only when logged in. A parsed reply that reports success
 * replaces the application's user info, while a parsed failure shows its message. In both of these
 * cases, and when parsing yields nothing, a login broadcast follows. Network errors only show a
 * toast. reconfigurationURL appends encoded parameters to a base URL.
 */
package com.bradevio.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.ykt.networktool.Response;
import cn.ykt.networktool.VolleyError;
import cn.ykt.networktool.toolbox.CustomStringRequest;

import com.bradevio.YktApplication;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.model.UserInfo;
import com.bradevio.net.API;
import com.bradevio.net.NetworkController;
import com.bradevio.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserManager {
    private static UserManager mUserManger = null;

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     */
    public static UserManager getInstance() {
        if (mUserManger == null) {
            mUserManger = new UserManager();
        }
        return mUserManger;
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo(final Context context) {
        // When not logged in, nothing is sent and no broadcast happens.
        if (YktApplication.get().isLogin()) {//登录了才去获取用户信息
            CustomStringRequest request = new CustomStringRequest(API.user_info,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // If parsing returns null, the stored user is untouched and no toast
                            // appears, but the broadcast below still fires.
                            UserInfo user = UserInfo.refresh(response);
                            if (user != null && user.success) {
                                YktApplication.get().setUserInfo(user);
                            }
                            if (user != null && !user.success) {
                                ToastUtil.getInstance(context).makeText(user.message);
                            }
                            BroadcastManager.sendUserLogin();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error path sends no login broadcast.
                            ToastUtil.getInstance(context).toastNetError(error);
                        }
                    }
            );
            // The request runs asynchronously, so the callbacks above fire later, not before this
            // method returns.
            NetworkController.getInstance().addQueue(request);
        }
    }

    /**
     * 组装url
     */
    protected String reconfigurationURL(String mURL, Map<String, String> params) {
        // A null or empty URL is returned unchanged.
        if (!TextUtils.isEmpty(mURL)) {
            if (params == null) {
                // With no parameters, the result is the base URL followed by a bare "?".
                params = new HashMap<String, String>();
            }
            String value = null;
            Set<String> sets = params.keySet();
            StringBuilder sb = new StringBuilder();
            // For example, params {a:"x y", b:""} give base + "?a=x+y&b=". The pair order follows
            // the map's iteration order.
            sb.append("?");
            String key = null;
            for (Iterator<String> ite = sets.iterator(); ite.hasNext(); ) {
                key = ite.next();
                value = params.get(key);
                // Empty and null values are not encoded, giving "key=" in the query.
                value = TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value);
                sb.append(URLEncoder.encode(key) + "=" + value);
                // The "&" goes only between pairs, so the query never ends with one.
                sb.append(ite.hasNext() ? "&" : "");
            }
            mURL = mURL + sb.toString();
        }
        return mURL;
    }
}
