/*
 * Settings screen with three actions: check for an app update, clear cached files, and log out.
 * onClick routes each row to its handler. Clearing the cache and logging out first show the shared
 * CustomDialog and act only when its right button is pressed. Logging out calls the logout
 * endpoint on LOGIN_URL. On state 10 it wipes the stored uid and token and sends the user back
 * through HomeActivity to LoginActivity.
 */
package com.alveren.core.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alveren.R;
import com.alveren.core.constant.Config;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.login.LoginActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.utils.FileUtil;
import com.alveren.core.utils.RequestCommonUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.utils.UserUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

//设置
public class MySettingsActivity extends BaseActivity {
    private TextView txtVersion;//版本
    private Novate novate;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_my_settings);
    }

    @Override
    protected void initView() {
        txtVersion = (TextView) findViewById(R.id.txt_version);
        findViewById(R.id.rel_update).setOnClickListener(this);
        findViewById(R.id.rel_clean_cache).setOnClickListener(this);
        findViewById(R.id.rel_exit).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("设置");
        // Any failure reading the version name is only logged, which leaves the version text as
        // the layout defines it.
        try {
            txtVersion.setText(ToolUtils.getVersionName(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_exit:// 退出
                showLogoutDialog();
                break;
            case R.id.rel_update://更新
                RequestCommonUtil.updateApp(mContext, true);
                break;
            case R.id.rel_clean_cache:// 清除缓存
                showCleanCacheDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void showCleanCacheDialog() {
        // CustomDialog is driven through static calls. The bundle keys set its message and button
        // labels, and the action is attached to the right button by registering a listener right
        // after show.
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "确定清除缓存吗?");
        bundle.putString("custom_dialog_leftbtn", "取消");
        bundle.putString("custom_dialog_rightbtn", "确定");
        CustomDialog.show(getSupportFragmentManager(), bundle);
        // The cache is cleared first and the dialog is dismissed afterwards.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                cleanCache();
                CustomDialog.dismissDialog();
            }
        });
    }

    /**
     * Empties both Universal Image Loader caches, then deletes the download folder under
     * COMMON_CACHE_PATH and the dcim folder under SYT_IMAGECACHE_PATH. The success toast is shown
     * without checking any result.
     */
    private void cleanCache() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();//清除内存
        // 删除文件夹
        FileUtil.deleteFile(new File(Config.COMMON_CACHE_PATH + "/download"));
        // 删除文件夹
        FileUtil.deleteFile(new File(Config.SYT_IMAGECACHE_PATH + "/dcim"));
        showToast("清除缓存成功");
    }

    // 弹出框提示退出
    private void showLogoutDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_content", "确定退出该帐号吗?");
        bundle.putString("custom_dialog_leftbtn", "取消");
        bundle.putString("custom_dialog_rightbtn", "确定");
        CustomDialog.show(getSupportFragmentManager(), bundle);
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                CustomDialog.dismissDialog();
            }
        });
    }

    // 退出
    private void logout() {
        // A new client on LOGIN_URL is built every time logout runs.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.LOGIN_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("logout", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity entity = null;
                // A read failure is only logged here; entity then stays null, and the null check
                // below skips the logout steps.
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Local credentials are cleared only after the server reports state 10; on any
                // other response the user stays logged in locally.
                if (entity != null && entity.getState() == 10) {// 成功
                    showToast("退出成功");
                    UserUtil.setUid("");
                    UserUtil.setToken("");
                    // HomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP. When HomeActivity is
                    // already in the task, the activities above it, this screen included, are
                    // closed. LoginActivity is started afterwards, so it ends up on top of Home.
                    Intent preIntent = new Intent(mContext, HomeActivity.class);
                    preIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(preIntent);
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
