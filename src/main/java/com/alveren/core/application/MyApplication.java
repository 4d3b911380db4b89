/*
 * Starts the app-wide services once per process and hands them out through accessors. onCreate
 * stores the instance and the preference helper first. It then registers the WeChat API, gets the
 * Agora signalling client and sets up the image loader with a disk cache. The static getters and
 * both showToast overloads read what onCreate stored, so before onCreate runs they return null or
 * have no context to show a toast with.
 */
package com.alveren.core.application;

import android.app.Application;
import android.widget.Toast;

import com.alveren.R;
import com.alveren.core.constant.Config;
import com.alveren.core.utils.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import io.agora.AgoraAPIOnlySignal;

/**
 * Holds the app-wide helpers: preferences, toasts, the WeChat API, Agora signalling and the image
 * loader.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate and never cleared; it is the context both showToast overloads pass to
     * Toast.makeText.
     */
    private static MyApplication instance;
    private static PreferenceUtil preUtil;

    public IWXAPI wxApi;
    private AgoraAPIOnlySignal mAgoraAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preUtil = new PreferenceUtil(this);

        // The third argument asks the SDK to check the app signature, and registerApp must follow
        // so that WeChat accepts requests made under this app id.
        wxApi = WXAPIFactory.createWXAPI(this, Config.WEIXIN_APPID, true);
        wxApi.registerApp(Config.WEIXIN_APPID);

        mAgoraAPI = AgoraAPIOnlySignal.getInstance(this, getString(R.string.agora_app_id));

        // UnlimitedDiskCache never evicts files, so cached images build up in the configured
        // folder with no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(Config.SYT_IMAGECACHE_PATH)))
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static PreferenceUtil getPreUtil() {
        return preUtil;
    }

    public AgoraAPIOnlySignal getAgoraAPI() {
        return mAgoraAPI;
    }

    public static void showToast(String text) {
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }
}
