/*
 * Names the preference file and the keys stored in it, such as the user id and token, launch flags
 * and the saved location.
 */
package com.alveren.core.constant;

/**
 * Key values only have to be unique within the file; changing one makes reads miss data saved
 * under the old key.
 */
public class PrefConst {
    //文件名称
    public static final String PREFERENCE_FILENAME = "syt_preference";

    //用户id
    public static final String USER_UID = "user_uid";

    //用户token
    public static final String USER_TOKEN = "user_token";

    // 是否第一次启动，1代表已经启动。
    public static final String FIRST_START = "first_start";

    // 是否引导页
    public static final String GUIDE_VIEW = "guide_view";

    //用户位置的维度
    public static final String LOCATION_LATITUDE = "location_latitude";

    //用户位置的经度
    public static final String LOCATION_LONGITUDE = "location_longitude";

    //搜索记录的保存
    public static final String SEARCH_RECORD = "search_record";

    //用户登入后此地展示猜你喜欢的列表
    public static final String USER_LIKE_GOODS_LIST_SHOW = "user_like_goods_list_show";

    //是否手机权限申请。
    public static final String PHONE_PERMISSION = "phone_permission";
}
