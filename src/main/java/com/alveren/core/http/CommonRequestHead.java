/*
 * Builds the map of common parameters attached to requests: device ID, the version name stored
 * under appid, uid, token, a random nonce and api_sign. The sign is an MD5 over a fixed salt
 * followed by the MD5 of version name, device ID, token, uid and nonce concatenated in that order.
 */
package com.alveren.core.http;

import android.content.Context;

import com.alveren.core.utils.EncryptUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求头
 */
public class CommonRequestHead {

    public final static Map<String, Object> getComParameters(Context mContext) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("deviceID", ToolUtils.getDeviceId(mContext));
        // If the version name lookup throws, appid is left out of the map and the remaining
        // entries are still added.
        try {
            map.put("appid", ToolUtils.getVersionName(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("uid", UserUtil.getUid());
        map.put("token", UserUtil.getToken());
        // The same nonce feeds both the sign input and nonce_str, so the two must come from this
        // single call.
        int nonceStr = ToolUtils.randomInt();
        // If hashing or the version lookup throws, api_sign is omitted while nonce_str is still
        // put into the map.
        try {
            map.put("api_sign", EncryptUtil.md5("YOUR_SIGN_SALT" + EncryptUtil.md5(ToolUtils.getVersionName(mContext) + ToolUtils.getDeviceId(mContext) + UserUtil.getToken() + UserUtil.getUid() + nonceStr)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("nonce_str", nonceStr);
        return map;
    }

}
