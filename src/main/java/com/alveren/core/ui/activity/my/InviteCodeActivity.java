/*
 * Shows the user's invite state and lets them bind an inviter's code or share an invite link. The
 * inviteInfo response is kept in inviteInfoEntity and decides which panel is visible. Submitting a
 * code calls appInvite and, on success, reloads the info so the panel switches. The share dialog's
 * listeners read the same loaded info for link, title and text, and skip sharing until it has
 * arrived.
 */
package com.alveren.core.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.my.InviteInfoEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.view.widget.basic.ClearEditText;
import com.alveren.core.utils.ShareUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 模块：我的 -> 用户邀请码
 */
public class InviteCodeActivity extends BaseActivity {

    private TextView txtInvite, txtHasInvite;
    private RelativeLayout relInvite, relHasInvite;
    private ClearEditText editCode;
    private Novate novate;
    /**
     * Last parsed inviteInfo response, kept even when its state is not 10; the share actions check
     * it and its data for null.
     */
    private InviteInfoEntity inviteInfoEntity = null;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_invite_code);
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);

        editCode = (ClearEditText) findViewById(R.id.edit_code);
        txtInvite = (TextView) findViewById(R.id.txt_invite);
        txtHasInvite = (TextView) findViewById(R.id.txt_has_invite);
        relInvite = (RelativeLayout) findViewById(R.id.rel_invite);
        relHasInvite = (RelativeLayout) findViewById(R.id.rel_has_invite);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("邀请码");
        requestInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_submit) {
            submitCode();
        } else if (id == R.id.btn_share) {
            shareDialog();
        }
    }

    private void requestInfo() {
        // A new client is built against the user service on every request.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("inviteInfo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    inviteInfoEntity = new Gson().fromJson(new String(responseBody.bytes()), InviteInfoEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 updates the panels; other states leave the layout as inflated.
                if (inviteInfoEntity.getState() == 10) {
                    setDataView();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);

            }
        });
    }

    private void submitCode() {
        // Only the length is checked: "123" is rejected, while "12345" or letters pass and are
        // left to the server.
        if (editCode.getText().toString().length() < 4) {
            showToast("请输入4位数字的邀请码");
        } else {
            novate = new Novate.Builder(this)
                    .baseUrl(HttpUrl.USER_URL)
                    .addCache(false)
                    .connectTimeout(10)
                    .build();
            Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
            parameters.put("code", editCode.getText().toString());
            novate.get("appInvite", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
                @Override
                public void onNext(ResponseBody responseBody) {
                    CommonEntity commonEntity = null;
                    try {
                        commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (commonEntity.getState() == 10) {
                        showToast("邀请成功");
                        //更新界面
                        requestInfo();
                    } else {
                        // A rejected code keeps the input panel and shows the server's message.
                        showToast(commonEntity.getMsg());
                    }
                }

                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    private void setDataView() {

        // invFlag 0 shows the code input; any other value shows the bound panel.
        if (inviteInfoEntity.getData().getInvFlag() == 0) {
            txtInvite.setVisibility(View.VISIBLE); // 邀请码
            relInvite.setVisibility(View.VISIBLE);
            relHasInvite.setVisibility(View.GONE);

        } else {
            txtInvite.setVisibility(View.GONE);
            relInvite.setVisibility(View.GONE);
            relHasInvite.setVisibility(View.VISIBLE);

            // The string resource must accept three arguments: the manager, the code, then the
            // manager again.
            txtHasInvite.setText(String.format(getResources().getString(R.string.invite_code_has_invite),
                    inviteInfoEntity.getData().getManager(),
                    inviteInfoEntity.getData().getCode(),
                    inviteInfoEntity.getData().getManager()));
        }
    }

    private void shareDialog() {
        // Listeners are set through static methods right after the dialog shows, so each open
        // replaces the previous ones.
        ShareBottomDialog.show(getSupportFragmentManager());
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {  // 分享-微信分享
            @Override
            public void onClick(View v) {
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {  // 分享-朋友圈
            @Override
            public void onClick(View v) {
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });

        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {  // 分享-QQ
            @Override
            public void onClick(View v) {
                // If the info has not loaded, the dialog closes without sharing.
                if (inviteInfoEntity == null || inviteInfoEntity.getData() == null) { ShareBottomDialog.dismissDialog(); return; }
                // The QQ share uses a fixed square icon URL as its image, and its listener closes
                // the dialog on completion, error or cancel.
                ShareUtil.shareWebToQQ(InviteCodeActivity.this, inviteInfoEntity.getData().getUrl(), inviteInfoEntity.getData().getTitle(),
                        inviteInfoEntity.getData().getContent(), "http://pic.shop.example/img/app/icon_square.png", new IUiListener() {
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
                // The dialog is also closed right after the share starts, without waiting for the
                // QQ listener.
                ShareBottomDialog.dismissDialog();
            }
        });
    }

    /**
     * 分享到微信，shareFlag 为 0 时分享给好友，为 1 时分享到朋友圈
     */
    private void shareWebToWeChat(int shareFlag) {
        // Returns without sharing while the info or its data is missing.
        if (inviteInfoEntity == null || inviteInfoEntity.getData() == null) return;
        ShareUtil.shareWebToWX(mContext, inviteInfoEntity.getData().getUrl(), shareFlag, inviteInfoEntity.getData().getTitle(), inviteInfoEntity.getData().getContent(), null);
    }

}
