/*
 * Provides typed getters and setters over the preference store from MyApplication.getPreUtil(),
 * with one fixed key for each value. It holds the uid and token, the location coordinates as
 * strings, and integer flags for the guide page, first start and phone permission. A string that
 * was never saved reads back as empty and an int as 0, so callers must treat "" or 0 as "not set".
 */
package com.alveren.core.utils;

import com.alveren.core.application.MyApplication;

public class UserUtil {

    // -------- uid --------

    public static final String getUid() {
        // Returns an empty string when no uid has been saved.
        return MyApplication.getPreUtil().getString("user_uid", "");
    }

    public static final void setUid(String uid) {
        MyApplication.getPreUtil().put("user_uid", uid);
    }

    // -------- token --------

    public static final String getToken() {
        return MyApplication.getPreUtil().getString("user_token", "");
    }

    public static final void setToken(String token) {
        MyApplication.getPreUtil().put("user_token", token);
    }

    // -------- 经度 --------

    public static final String getLongitude() {
        // Coordinates are stored as strings, so callers must convert them to numbers themselves.
        return MyApplication.getPreUtil().getString("location_longitude", "");
    }

    public static final void setLongitude(String longitude) {
        MyApplication.getPreUtil().put("location_longitude", longitude);
    }

    // -------- 纬度 --------
    public static final String getLatitude() {
        return MyApplication.getPreUtil().getString("location_latitude", "");
    }

    public static final void setLatitude(String latitude) {
        MyApplication.getPreUtil().put("location_latitude", latitude);
    }

    // -------- 引导页 --------
    public static final int getGuideView() {
        // Only 0 has a meaning here, as the default; any other values are decided by callers.
        return MyApplication.getPreUtil().getInt("guide_view", 0);
    }

    public static final void setGuideView(int guideView) {
        MyApplication.getPreUtil().put("guide_view", guideView);
    }

    // -------- 是否第一次启动 --------
    public static final int getFirstStart() {
        return MyApplication.getPreUtil().getInt("first_start", 0);
    }

    public static final void setFirstStart(int firstStart) {
        MyApplication.getPreUtil().put("first_start", firstStart);
    }

    // -------- 电话权限 --------
    public static final int getPhonePermission() {
        return MyApplication.getPreUtil().getInt("phone_permission", 0);
    }

    public static final void setPhonePermission(int permission) {
        MyApplication.getPreUtil().put("phone_permission", permission);
    }

}
