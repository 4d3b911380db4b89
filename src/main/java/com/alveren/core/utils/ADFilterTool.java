package com.alveren.core.utils;

import android.content.Context;

/**
 * Tells the web screens which requests go to ad hosts, so that they can answer them empty.
 */
public class ADFilterTool {

    private static final String[] AD_HOSTS = {"doubleclick.net", "googlesyndication.com",
            "googleadservices.com", "cpro.baidu.com", "pos.baidu.com"};

    public static boolean hasAd(Context context, String url) {
        for (String host : AD_HOSTS) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }
}
