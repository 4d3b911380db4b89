/*
 * Wraps two network calls made with Novate: one claims a coupon for the user, the other checks for
 * a newer app version. Each builds a new client with a 10-second connect timeout, adds the common
 * parameters from CommonRequestHead, and parses the raw body with Gson into an entity whose state
 * 10 means success. A coupon reply with state 1 opens the login screen, and an update reply
 * carrying a higher version opens CustomDialog through showUpdateAppDialog. Both callbacks cast
 * the Context to BaseActivity, so callers must pass an activity of that type.
 */
package com.alveren.core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.my.UpdateAppEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.ActivityManager;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class RequestCommonUtil {

    public static void getUserCoupon(final Context context, String id) {
        Novate userNovate = new Novate.Builder(context).baseUrl(HttpUrl.MALL_HOME_URL)
            .addLog(true)
            .addCache(false)
            .connectTimeout(10)
            .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(context);
        // The coupon id is the only request-specific value added to the common parameters.
        parameters.put("id", id);
        userNovate.post("userGetTicket", parameters, new BaseLoadSubscriber<ResponseBody>(context) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                try {
                    // bytes() reads the whole body; if it throws an IOException, entity stays null
                    // and the reply is dropped by the check below.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity == null) {
                    return;
                }
                // 正常情况
                if (entity.getState() == 10) {
                    ((BaseActivity) context).showToast("领取优惠券成功");
                } else {
                    // 重新登录
                    if (entity.getState() == 1) {
                        // State 1 opens LoginActivity and still shows the server's message as a
                        // toast.
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    ((BaseActivity) context).showToast(entity.getMsg());
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                // Failures are left to the default handling in BaseLoadSubscriber.
                super.onError(e);
            }
        });
    }

    public static void updateApp(final Context context, final boolean isShowToast) {
        Novate updateNovate = new Novate.Builder(context).baseUrl(HttpUrl.HOME_URL)
            .addCache(false)
            .connectTimeout(10)
            .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(context);
        updateNovate.get("updateApp", parameters, new BaseLoadSubscriber<ResponseBody>(context) {
            @Override
            public void onNext(ResponseBody responseBody) {
                UpdateAppEntity updateAppEntity = null;
                try {
                    updateAppEntity = new Gson().fromJson(new String(responseBody.bytes()), UpdateAppEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (updateAppEntity == null) {
                    return;
                }
                // 正常情况
                if (updateAppEntity.getState() == 10) {
                    int currentVersion = 0;
                    try {
                        // Versions are compared as integers after removing the dots. For example,
                        // a local "1.2.3" gives 123 and a server "1.3.0" gives 130, so the dialog
                        // is shown. If the local name fails to parse, the value stays 0 and any
                        // server version counts as newer.
                        currentVersion = Integer.parseInt(ToolUtils.getVersionName(context)
                            .replace(".", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 升级
                    if (currentVersion < Integer.parseInt(updateAppEntity.getData()
                        .getVersion()
                        .replace(".", ""))) {
                        // 显示App更新Dialog
                        showUpdateAppDialog(context, updateAppEntity);
                    } else if (isShowToast) {
                        // The "already up to date" toast appears only when the caller passes
                        // isShowToast, so a check that should stay silent shows nothing.
                        MyApplication.showToast("已经是最新版本");
                    }
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private static void showUpdateAppDialog(final Context context, final UpdateAppEntity entity) {
        Bundle bundle = new Bundle();
        // Semicolons in the server description become line breaks in the dialog body.
        bundle.putString("custom_dialog_title", entity.getData()
            .getTitle());
        bundle.putString("custom_dialog_content", entity.getData()
            .getDesc()
            .replace(";", "\n"));
        bundle.putString("custom_dialog_leftbtn", "暂不更新");
        bundle.putString("custom_dialog_rightbtn", "立即升级");
        CustomDialog.show(((BaseActivity) context).getSupportFragmentManager(), bundle, false);
        // Button listeners are attached through static setters on CustomDialog after show has been
        // called.
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 强制升级 直接退出程序
                if (entity.getData()
                    .getState() == 2) {
                    // A data state of 2 marks a required update: declining closes every activity
                    // tracked by ActivityManager and then this one.
                    ActivityManager.getActivityManager()
                        .popAllActivity();
                    ((BaseActivity) context).finish();
                }
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {

            // Upgrading passes the download URL and the version to
            // CustomDialog.needStoragePermission.
            @Override
            public void onClick(View v) {
                // 申请权限
                CustomDialog.needStoragePermission(entity.getData()
                    .getUrl(), entity.getData()
                    .getVersion());
            }
        });

    }

}
