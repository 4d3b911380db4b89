/*
 * Both share paths build share data and hand it to the platform SDK. WeChat gets a webpage message
 * through the shared API object held by MyApplication. QQ gets a Bundle of fields through a
 * Tencent instance created for each call. bmpToByteArray makes PNG bytes, the form the WeChat
 * thumbnail field takes.
 */
package com.alveren.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alveren.core.application.MyApplication;
import com.alveren.core.constant.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat (shareFlag 0 to a friend, 1 to the moments) or to QQ.
 */
public class ShareUtil {

    public static void shareWebToWX(Context context, String url, int shareFlag, String title, String description, byte[] thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null thumb leaves the thumbnail unset.
        if (thumb != null) {
            msg.thumbData = thumb;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix makes each request's transaction string differ.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 selects a friend chat; every other flag goes to the moments.
        req.scene = shareFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MyApplication.getInstance().wxApi.sendReq(req);
    }

    public static void shareWebToQQ(Activity activity, String url, String title, String summary, String imageUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        Tencent.createInstance(Config.QQ_APPID, activity).shareToQQ(activity, params, listener);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress, which still needs the pixels; the caller must not
            // use the bitmap afterwards when needRecycle is true.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
