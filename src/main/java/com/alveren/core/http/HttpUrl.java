/*
 * Defines the API base address and one endpoint prefix per module, each ending in a slash so
 * callers append a path. It also builds three full page URLs, two of which carry query values read
 * from the current user and device at call time.
 */
package com.alveren.core.http;

import android.content.Context;

import com.alveren.core.utils.ToolUtils;
import com.alveren.core.utils.UserUtil;

/**
 * 网络请求url设置
 */
public class HttpUrl {

    /**
     * Every prefix below is built by concatenating onto this value when the class loads, so
     * changing it moves all of them.
     */
    public static final String BASE_URL = "http://api.clinic-app.example/";

    public static final String USER_URL = BASE_URL + "user/";
    public static final String LOGIN_URL = BASE_URL + "login/";
    public static final String NEWS_URL = BASE_URL + "news/";
    public static final String CHENXIANG_URL = BASE_URL + "chenxiang/";
    public static final String DEPARTMENT_URL = BASE_URL + "department/";
    public static final String DOCTOR_URL = BASE_URL + "yishi/";
    public static final String HOME_URL = BASE_URL + "index/";
    public static final String MINIGROUP_URL = BASE_URL + "minituan/";
    public static final String PROMOTION_URL = BASE_URL + "promotion/";
    public static final String STICKER_URL = BASE_URL + "sticker/";
    public static final String PRODUCT_URL = BASE_URL + "product/";
    public static final String ORDER_URL = BASE_URL + "order/";
    public static final String SHOPPING_CART_URL = BASE_URL + "shoppingcart/";
    public static final String POINT_URL = BASE_URL + "point/";
    public static final String MESSAGE_URL = BASE_URL + "message/";
    public static final String MALL_HOME_URL = BASE_URL + "mall/";
    public static final String SHOP_URL = BASE_URL + "shop/";
    public static final String VIDEO_URL = BASE_URL + "video/";

    /**
     * Builds the IM page URL with channel fixed to guest plus the caller's channel and id. Values
     * are appended without URL encoding, so they must not contain characters such as & or =.
     */
    public static String getIMService(Context mContext, String from_channel, int from_id, String pid) {
        String url = "http://im.clinic-app.example/im/app?channel=guest&from_channel=" + from_channel + "&from_id=" + from_id + "&uid=" + UserUtil.getUid() + "&deviceID=" + ToolUtils.getDeviceId(mContext);
        // appid is left off the URL when the version name lookup throws.
        try {
            url += "&appid=" + ToolUtils.getVersionName(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pid must not be null because equals is called on it; an empty pid omits the parameter,
        // while pid "7" appends "&pid=7".
        if (!pid.equals(""))
            url += "&pid=" + pid;
        return url;
    }

    public static String getCoinPrizeUrl() {
        // uid and token are read on every call, so the URL reflects whichever user is logged in at
        // that moment.
        String url = "http://m.clinic-app.example/choujiang/coin?uid=" + UserUtil.getUid() + "&token=" + UserUtil.getToken() + "&from=app";
        return url;
    }

    /**
     * Fixed address with no user or device data added.
     */
    public static String getInvoiceUrl() {
        String url = "http://m.clinic-app.example/kaipiao/index?kply=app";
        return url;
    }

}
