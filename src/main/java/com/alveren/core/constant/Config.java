/*
 * Holds cache directory paths under the external storage root and app ID strings for QQ and
 * WeChat; the paths are built once when the class loads.
 */
package com.alveren.core.constant;

import android.os.Environment;

public class Config {
    public static final String COMMON_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/syt";
    public static final String SYT_IMAGECACHE_PATH = COMMON_CACHE_PATH + "/image/cache";
    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    //商户号
    public static final String WEIXIN_PARTNERID = "YOUR_WEIXIN_PARTNERID";
}
