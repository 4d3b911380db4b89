/*
 * Shows a web page titled from the intent, leaving the page itself to WebFragment and adding a
 * share action. initData reads "common_web_title" and "common_web_url", sets the title bar with a
 * share button, and passes the URL to the fragment. The right-hand button opens a bottom dialog
 * that shares the same URL and title to a WeChat chat, WeChat Moments or QQ.
 */
package com.alveren.core.ui.activity.common;

import android.os.Bundle;
import android.view.View;

import com.alveren.R;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.fragment.common.WebFragment;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.utils.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 网页显示界面
 */
public class WebActivity extends BaseActivity {

    private String title;
    private String url;

    private WebFragment webFragment;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstance) {
        title = getIntent().getExtras().getString("common_web_title");
        url = getIntent().getExtras().getString("common_web_url");

        initTitle(title, "分享");

        // The fragment receives the URL under the same key the activity received it with.
        webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("common_web_url", url);
        webFragment.setArguments(bundle);
        replaceFragment(R.id.fragment_container, webFragment);
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the fragment and the activity's default back handling is not
        // called, so closing depends on the fragment.
        webFragment.onBackPressed();
    }

    /**
     * 当右上角按钮被点击
     */
    @Override
    protected void onRightAction() {
        super.onRightAction();
        shareDialog();
    }

    /**
     * 分享底部弹窗
     */
    private void shareDialog() {
        // Click listeners are attached through static calls on the dialog class after it is shown.
        ShareBottomDialog.show(getSupportFragmentManager());
        //设置微信界面点击事件
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });

        //设置微信朋友圈页面点击事件
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });

        //设置qq界面点击事件
        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is used as both share title and summary. The dialog is dismissed right
                // after the share starts and again in whichever callback fires.
                ShareUtil.shareWebToQQ(WebActivity.this, url, title, title, "http://pic.shop.example/img/app/icon_square.png", new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ShareBottomDialog.dismissDialog();

                    }

                    @Override
                    public void onError(UiError uiError) {
                        ShareBottomDialog.dismissDialog();

                    }

                    @Override
                    public void onCancel() {
                        ShareBottomDialog.dismissDialog();
                    }
                });
                ShareBottomDialog.dismissDialog();
            }
        });
    }

    private void shareWebToWeChat(int flag) {
        // flag selects the WeChat target: 0 comes from the chat button and 1 from the Moments
        // button. The title is passed as both title and description.
        ShareUtil.shareWebToWX(mContext, url, flag, title, title, null);
    }
}
