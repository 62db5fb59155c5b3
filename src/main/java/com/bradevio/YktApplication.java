/*
 * Sets up the app process: installs a crash handler, initialises networking, emoji text and the
 * image loader, restores the saved login and records screen scale factors. It then serves as a
 * process-wide singleton through get(), holding the current user and token, the config and a local
 * broadcast manager. Login state drives the request parameters: setUserInfo adds the token to the
 * common parameters of both network stacks, and logout removes it from both and clears the stored
 * user. onCreate must run before get() or getContext() are used, since both read the static
 * instance it sets.
 */
package com.bradevio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.android.utils.DeviceId;
import cn.android.utils.Logger;
import cn.ykt.networktool.tools.VolleyConfiguration;

import com.renvinex.face.FaceConversionUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bradevio.broadcast.BroadcastManager;
import com.bradevio.db.PreferenceUitl;
import com.bradevio.model.Config;
import com.bradevio.model.UserInfo;
import com.bradevio.net.NetworkController;
import com.bradevio.net.NetworkUtility;
import com.bradevio.utils.StringUtils;
import com.bradevio.utils.Tools;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"NewApi"})
public class YktApplication extends Application {
    // Set in onCreate and never cleared, so get() returns null only before the application has
    // been created.
    private static YktApplication instance;
    private Handler handler;
    private UserInfo info;
    private Config mConfig;
    private LocalBroadcastManager mLoacBroadcastManager;
    private float scalX;
    private float scalY;
    public String token;
    public String versionCode;

    // The crash handler is installed first so it is in place while the rest of setup runs.
    public void onCreate() {
        super.onCreate();
        com.bradevio.utils.CrashHandler.getInstance().init(this);
        this.handler = new Handler();
        // Assigned before the init calls below, because initRequestCommonParams reads versionCode
        // through get().
        instance = this;
        Logger.setLoggable(true);
        NetworkController.init(getApplicationContext());
        FaceConversionUtil.getInstace().getFileText(this);
        this.mLoacBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Restores the login from the "user" preference; setUserInfo ignores a null result, so the
        // app then starts logged out.
        setUserInfo(UserInfo.parser_userinfo(PreferenceUitl.getInstance(this).getString("user", null)));
        initRequestCommonParams();
        initImageLoader();
        initDeviceParams();
    }

    // Fires a config request with a null callback and returns the current value at once, which
    // stays null until setConfig is called.
    public Config getConfig() {
        if (this.mConfig == null) {
            NetworkController.getInstance().getConfig(null);
        }
        return this.mConfig;
    }

    public void setConfig(Config config) {
        this.mConfig = config;
    }

    // Every request carries these parameters; a missing package name only logs the exception, so
    // none of the four parameters are added.
    private void initRequestCommonParams() {
        try {
            this.versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            Map<String, String> commonParams = new HashMap<>();
            commonParams.put("os", "android");
            commonParams.put("version_code", get().versionCode);
            commonParams.put("channel", Tools.getMetaData(this, "channel"));
            commonParams.put("device", DeviceId.getDeviceId(getContext()));
            NetworkUtility.addParams2CommonUrl(commonParams);
            VolleyConfiguration.addParams2CommonUrl(commonParams);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Decodes on three threads at reduced priority, keeps an unlimited disk cache named by MD5,
    // and loads the most recently queued image first.
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        builder.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache"))).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(builder.build());
    }

    // The shorter side is divided by 720 and the longer by 1280, so orientation does not matter:
    // 1080x1920 or 1920x1080 both give 1.5 and 1.5.
    private void initDeviceParams() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        this.scalX = width / 720.0f;
        this.scalY = height / 1280.0f;
    }

    // Logged in means only that the token is non-empty; info is not checked.
    public boolean isLogin() {
        return !TextUtils.isEmpty(this.token);
    }

    // A null argument changes nothing and does not log out; use logout to clear the session.
    public void setUserInfo(UserInfo info) {
        if (info != null) {
            Map<String, String> commonParams = new HashMap<>();
            commonParams.put("token", info.token);
            NetworkUtility.addParams2CommonUrl(commonParams);
            VolleyConfiguration.addParams2CommonUrl(commonParams);
            this.info = info;
            this.token = info.token;
        }
    }

    // Clears the token from both parameter stores and overwrites the saved user with an empty
    // string, so the next launch starts logged out.
    public void logout() {
        this.info = null;
        this.token = null;
        NetworkUtility.removeParam("token");
        VolleyConfiguration.removeParam("token");
        PreferenceUitl.getInstance(this).saveString("user", "");
        BroadcastManager.sendUserLogout();
    }

    public UserInfo getUserInfo() {
        return this.info;
    }

    // Returns null unless both a user and a non-empty token are present.
    public String getLoginUserId() {
        if (this.info == null || !isLogin()) {
            return null;
        }
        return String.valueOf(this.info.id);
    }

    public float getScalX() {
        return this.scalX;
    }

    public float getScalY() {
        return this.scalY;
    }

    public static YktApplication get() {
        return instance;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public Context getContext() {
        return instance.getApplicationContext();
    }

    public String getRequestKey() {
        // The random part lies in 99999..199998; with Math.random 0.5 it is 149999, appended to
        // the millisecond time before hashing and lower-casing.
        return StringUtils.MD5(String.valueOf(System.currentTimeMillis()) + (99999 + (int) (Math.random() * 100000.0d))).toLowerCase();
    }

    public void registerLocalReceiver(IntentFilter filter, BroadcastReceiver receiver) {
        this.mLoacBroadcastManager.registerReceiver(receiver, filter);
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            this.mLoacBroadcastManager.unregisterReceiver(receiver);
        }
    }

    public void sendBroadcastSync(Intent intent) {
        this.mLoacBroadcastManager.sendBroadcastSync(intent);
    }

    public void sendBroadcastAsync(Intent intent) {
        this.mLoacBroadcastManager.sendBroadcast(intent);
    }
}
