/*
 * Shows the result of a paid mini-group order. requestData sends the order number and pay type
 * from the intent extras to "paySuccess", parses the reply into entity, and on state 10 fills the
 * goods, price and address views. Every way out of the page (system back, the left title action
 * and the casual-look button) goes through toMiniGroup. Sharing is offered only once entity holds
 * a state-10 reply with data.
 */
package com.alveren.core.ui.activity.minigroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.entity.minigroup.MiniGroupPaySuccessEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.utils.ShareUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Class note：微拼团支付成功页
 */
public class MiniGroupPaySuccessActivity extends BaseActivity {

    private TextView txt_goods_title;
    private TextView txt_goods_content;
    private TextView txt_total_account;
    private TextView txt_receiver;
    private TextView txt_phone;
    private TextView txt_address;
    private Novate novate;
    /**
     * Stays null if reading or parsing fails; both the view filling and onRightAction check it
     * first.
     */
    private MiniGroupPaySuccessEntity entity;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_minigroup_pay_success);
    }

    @Override
    protected void initView() {
        txt_goods_title = (TextView) findViewById(R.id.txt_goods_title);
        txt_goods_content = (TextView) findViewById(R.id.txt_goods_content);
        txt_total_account = (TextView) findViewById(R.id.txt_total_account);
        txt_receiver = (TextView) findViewById(R.id.txt_receiver);
        txt_phone = (TextView) findViewById(R.id.txt_phone);
        txt_address = (TextView) findViewById(R.id.txt_address);


        findViewById(R.id.btn_look_minigroup).setOnClickListener(this);
        findViewById(R.id.btn_casual_look).setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("示例商城迷你团支付成功", "分享");
        // The client must be built before requestData, which uses it straight away.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MINIGROUP_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        // Both values come from the intent extras; if the extras are missing, getExtras() returns
        // null and this line throws.
        parameters.put("ordnum", getIntent().getExtras().getString("order_num"));
        parameters.put("pay_type", getIntent().getExtras().getString("pay_type"));
        novate.get("paySuccess", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(final ResponseBody responseBody) {

                try {
                    // If reading the body fails, entity stays null and the state check below skips
                    // setViewData.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), MiniGroupPaySuccessEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (entity != null && entity.getState() == 10) {
                    setViewData();
                }

            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void setViewData() {
        txt_goods_title.setText(entity.getData().getProduct_name());
        // With price "9.90" and carr_price "0.00" this shows "团购价:¥9.90  运费:¥0.00".
        txt_goods_content.setText("团购价:¥" + entity.getData().getPrice() + "  运费:¥" + entity.getData().getCarr_price());
        txt_total_account.setText("总价¥:" + entity.getData().getTotal_price());
        // "(收)" is appended to the recipient name.
        txt_receiver.setText(entity.getData().getAddr_name() + "(收)");
        txt_phone.setText(entity.getData().getMobile());
        txt_address.setText(entity.getData().getAddress());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            /** 查看迷你团订单 */
            case R.id.btn_look_minigroup:
                startActivity(this, UserMiniGroupActivity.class);
                break;
/** 随便看看 返回首页 */
            case R.id.btn_casual_look:
                toMiniGroup();
                break;
        }
    }

    /**
     * super is not called, so back never simply closes this page; it always leads to home and then
     * the mini group list.
     */
    @Override
    public void onBackPressed() {
        toMiniGroup();
    }

    @Override
    protected void onLeftAction() {
        toMiniGroup();
    }

    @Override
    protected void onRightAction() {
        super.onRightAction();
        // Sharing needs a loaded state-10 reply, because the listeners read url, title and content
        // from its data.
        if (entity == null || entity.getState() != 10 || entity.getData() == null) {
            return;
        }
        shareDialog();
    }

    private void toMiniGroup() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_HOME);
        // CLEAR_TOP removes the activities above an existing HomeActivity in the task, this page
        // included, and opens the home tab. MiniGroupActivity is then started on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(this, MiniGroupActivity.class);
    }

    //分享对话框
    private void shareDialog() {
        ShareBottomDialog.show(getSupportFragmentManager());
        //微信好友
        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareWebToWeChat(0);
                ShareBottomDialog.dismissDialog();
            }
        });

        //微信朋友圈
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareWebToWeChat(1);
                ShareBottomDialog.dismissDialog();
            }
        });

        //QQ
        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The QQ share uses the reply's url, title and content with a fixed icon address
                // instead of a per-order picture. The dialog is dismissed right away and again in
                // each callback.
                ShareUtil.shareWebToQQ(MiniGroupPaySuccessActivity.this,
                        entity.getData().getUrl(),
                        entity.getData().getTitle(),
                        entity.getData().getContent(),
                        "http://pic.shop.example/img/app/icon_square.png", new IUiListener() {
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

    /**
     * Unlike the detail page, no thumbnail is loaded here, so WX sharing always passes null.
     */
    private void shareWebToWeChat(final int shareFlag) {
        shareWebToWeChat(shareFlag, null);
    }

    /**
     * sharedFlag is 0 for the friend button and 1 for the moments button, as wired in shareDialog.
     */
    private void shareWebToWeChat(int sharedFlag, final byte[] thumbData) {
        ShareUtil.shareWebToWX(mContext, entity.getData().getUrl(),
                sharedFlag, entity.getData().getTitle(),
                entity.getData().getContent(), thumbData);
    }
}
