/*
 * Shows the result of a paid order. On start it sends the order number and pay type from the
 * launching intent to the order service's paySuccess endpoint and parses the JSON reply into a
 * PaySuccessEntity. Only a reply with state 10 fills the screen: a list footer with receiver,
 * phone, address and an optional coupon banner is inflated, the product list is bound, and for
 * self-pickup orders the store info replaces the delivery lines. The parsed entity is shared state
 * that the click handlers and the WeChat and QQ share paths read later. Back, the title's left
 * action and the footer's stroll button all leave through toHomeAction.
 */
package com.alveren.core.ui.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alveren.R;
import com.alveren.core.entity.order.PaySuccessEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.mall.MallActivity;
import com.alveren.core.ui.activity.syt.PharmacyDetailActivity;
import com.alveren.core.ui.adapter.order.OrderPaySuccessAdapter;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.ShareBottomDialog;
import com.alveren.core.ui.view.holder.order.OrderPaySuccessHolder;
import com.alveren.core.ui.view.widget.basic.InsideListView;
import com.alveren.core.utils.ShareUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class OrderPaySuccessActivity extends BaseActivity {

    private TextView txtSuccess;
    private TextView txtSuccessHint;
    private RelativeLayout relStoreInfo;
    private TextView txtStoreAddress;
    private TextView txtStorePhone;
    private InsideListView lvGoodsSuccess;

    /**
     * Footer views stay null until addFooterView inflates the footer, so setMyselfToStoreView must
     * not run before it.
     */
    private TextView txtReceiver;
    private TextView txtPhone;
    private TextView txtAddress;
    private OrderPaySuccessAdapter mAdapter;

    /**
     * Built in initData with the order service base URL and used for the paySuccess request.
     */
    private Novate novate;
    /**
     * Set in onNext from the reply; the click handlers and both share paths read its data.
     */
    private PaySuccessEntity entity;

    /**
     * Read from the order_type extra and defaults to 0 when absent; only the value 1 switches the
     * screen to the store layout.
     */
    private int orderType = 0;        //0邮购 1到店自提
    /**
     * Coupon banner in the footer, hidden when the reply's coupon price is an empty string.
     */
    private RelativeLayout orderShareCoupon;
    private TextView txtCouponMoney;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_order_pay_success);
    }

    @Override
    protected void initView() {
        txtSuccess = (TextView) findViewById(R.id.txt_success);
        txtSuccessHint = (TextView) findViewById(R.id.txt_success_hint);
        relStoreInfo = (RelativeLayout) findViewById(R.id.rel_store_info);
        txtStoreAddress = (TextView) findViewById(R.id.txt_store_address);
        txtStorePhone = (TextView) findViewById(R.id.txt_store_phone);
        lvGoodsSuccess = (InsideListView) findViewById(R.id.lv_goods_success);

        findViewById(R.id.img_location).setOnClickListener(this);
        findViewById(R.id.img_phone).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("支付成功");

        orderType = getIntent().getIntExtra("order_type", 0);

        // Caching is off, so each visit requests the pay details again; the connect timeout passed
        // here is 10.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        requestData();
    }

    /**
     * Runs after addFooterView so the footer's receiver lines exist to hide. For orderType 1 it
     * rewrites the headline and hint with the shop name, shows the store address and phone block,
     * and hides the three delivery lines. Any other orderType leaves the mail-order layout as
     * inflated.
     */
    private void setMyselfToStoreView() {
        if(orderType == 1) {
            txtSuccess.setText("完成自提订单提交");
            txtSuccessHint.setText("到【" + entity.getData().getShopname() + "】,给店员出示您的订单,"
                                                + "店员确认您的订单信息后,把商品交到您手上。"
                                                + "如果你选择的是【到店支付】,把订单金额相应的欠款给门店店员即可。");
            relStoreInfo.setVisibility(View.VISIBLE);
            txtStoreAddress.setText("门店地址：" + entity.getData().getShop_addr());
            txtStorePhone.setText("门店电话：" + entity.getData().getShop_tel());

            txtReceiver.setVisibility(View.GONE);
            txtPhone.setVisibility(View.GONE);
            txtAddress.setVisibility(View.GONE);
        }
    }

    private void requestData() {
        // The shared request parameters come first, then the order number and pay type from the
        // extras, so the activity must be started with an extras bundle carrying order_num and
        // pay_type.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", getIntent().getExtras().getString("order_num"));
        parameters.put("pay_type", getIntent().getExtras().getString("pay_type"));

        novate.get("paySuccess", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // The body is read fully into a String for Gson; if reading fails the error is
                // printed and the reply is dropped, so the screen stays unfilled.
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), PaySuccessEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // Order matters: addFooterView creates mAdapter and the footer views, which
                // setData and setMyselfToStoreView then use. Any state other than 10 leaves the
                // list empty.
                if(entity.getState() == 10) {
                    addFooterView();
                    mAdapter.setData(entity.getData().getProducts());

                    setMyselfToStoreView();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    private void addFooterView() {
        // Inflated with no parent, then attached below as a footer with no data that cannot be
        // selected.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listfooter_pay_success, null);
        txtReceiver = (TextView) view.findViewById(R.id.txt_receiver);
        txtPhone = (TextView) view.findViewById(R.id.txt_phone);
        txtAddress = (TextView) view.findViewById(R.id.txt_address);
        view.findViewById(R.id.txt_go_stroll).setOnClickListener(this);
        orderShareCoupon = (RelativeLayout) view.findViewById(R.id.order_share_coupon);
        orderShareCoupon.setOnClickListener(this);
        txtCouponMoney = (TextView) view.findViewById(R.id.txt_coupon_money);

        lvGoodsSuccess.addFooterView(view, null, false);
        // The footer is added before setAdapter, and the adapter itself is created here rather
        // than in initView.
        mAdapter = new OrderPaySuccessAdapter(this, OrderPaySuccessHolder.class);
        lvGoodsSuccess.setAdapter(mAdapter);

        txtReceiver.setText("收货人：" + entity.getData().getAddr_name());
        txtPhone.setText("电话：" + entity.getData().getMobile());
        txtAddress.setText("收货地址：" + entity.getData().getAddress());
        // The coupon price string is inserted into the banner text as is; an empty string hides
        // the banner instead.
        orderShareCoupon.setVisibility(entity.getData().getCoupon_price().equals("") ? View.GONE : View.VISIBLE);
        txtCouponMoney.setText("恭喜您获得\n总额" + entity.getData().getCoupon_price() + "元优惠券");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // txt_go_stroll lives in the footer, img_location and img_phone in the main layout; the
        // last two read the shop fields of entity.
        if (id == R.id.txt_go_stroll) {
            toHomeAction();
        } else if (id == R.id.img_location) {
            Bundle bundle = new Bundle();
            // The shop id arrives as a String and is parsed to an int; a non-numeric id throws
            // NumberFormatException here.
            bundle.putInt("pharmacy_id", Integer.parseInt(entity.getData().getShop_id()));
            startActivity(OrderPaySuccessActivity.this, PharmacyDetailActivity.class, bundle);
        } else if (id == R.id.img_phone) {
            ToolUtils.toPhone(mContext, entity.getData().getShop_tel());
        } else if (id == R.id.order_share_coupon) {
            shareDialog();
        }
    }

    /**
     * Back and the title's left button both route to toHomeAction instead of returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        toHomeAction();
    }

    @Override
    protected void onLeftAction() {
        toHomeAction();
    }

    /**
     * Brings HomeActivity forward on its home tab, clearing activities above it in the task, then
     * starts MallActivity on top of it.
     */
    private void toHomeAction() {
        Intent intent = new Intent(OrderPaySuccessActivity.this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(OrderPaySuccessActivity.this, MallActivity.class);
    }

    private void shareDialog() {
        // Shows the bottom sheet, then registers one listener per channel through
        // ShareBottomDialog's static setters.
        ShareBottomDialog.show(getSupportFragmentManager());

        ShareBottomDialog.setWechatBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0: WeChat session
                shareWebToWeChat(0);

                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setWechatCircleBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: WeChat timeline
                shareWebToWeChat(1);

                ShareBottomDialog.dismissDialog();
            }
        });
        ShareBottomDialog.setQQBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ share uses the entity's url, name, subdesc and small_pic; the dialog is
                // dismissed in each IUiListener callback and also right after this call returns.
                ShareUtil.shareWebToQQ(OrderPaySuccessActivity.this,
                        entity.getData().getUrl(),
                        entity.getData().getName(),
                        entity.getData().getSubdesc(),
                        entity.getData().getSmall_pic(), new IUiListener() {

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
     * Loads small_pic scaled toward 64 by 64 for the WeChat thumbnail; an empty pic URL or a
     * failed load shares with a null thumbnail.
     */
    private void shareWebToWeChat(final int shareFlag) {
        if (! entity.getData().getSmall_pic().equals("")) {
            ImageLoader.getInstance().loadImage(entity.getData().getSmall_pic(), new ImageSize(64, 64), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The loaded bitmap is turned into bytes by ShareUtil before the two-argument
                    // overload runs.
                    shareWebToWeChat(shareFlag, ShareUtil.bmpToByteArray(loadedImage, true));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    shareWebToWeChat(shareFlag, null);
                }
            });
        } else {
            shareWebToWeChat(shareFlag, null);
        }
    }

    /**
     * Final step of both WeChat paths; shareFlag is passed through unchanged from the dialog
     * listeners to select the target.
     */
    private void shareWebToWeChat(int shareFlag, byte[] thumb) {
        ShareUtil.shareWebToWX(mContext,
                entity.getData().getUrl(),
                shareFlag,
                entity.getData().getName(),
                entity.getData().getSubdesc(),
                thumb);
    }
}
