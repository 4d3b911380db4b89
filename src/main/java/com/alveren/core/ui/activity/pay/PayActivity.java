/*
 * Runs the checkout screen for one order: it reads the order number and total from the launching
 * intent, lets the user pick a pay type, and leaves the pay button's request to subclasses through
 * goPayAction. A subclass's order submission fills entity, then calls toWxpay or toAliPay. Alipay
 * results come back through mHandler, and WeChat results are picked up in onResume through the
 * static OrderPayActivity.wechatPay flag. Both routes end in paySuccessNotifyService, which
 * reports the payment to the order service and calls the subclass's paySuccessToAct only when the
 * reply's state is 10. Leaving the screen always goes through a confirmation dialog that ends in
 * exitPayToAct.
 */
package com.alveren.core.ui.activity.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.order.SubmitOrderEntity;
import com.alveren.core.entity.pay.PayResult;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.ui.fragment.dialog.CustomDialog;
import com.alveren.core.ui.view.widget.basic.CusButton;
import com.alveren.core.utils.EncryptUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public abstract class PayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    protected String totalPrice;
    private TextView txtPayAccount;

    /**
     * Holds "wxpay", "alipay" or "dzzf", as set by onCheckedChanged. It is sent as pay_type, goes
     * into the sign, and is checked by onResume.
     */
    protected String payType = "wxpay";
    private RadioButton rb_unionpay;
    private CusButton btnGoPay;

    /**
     * Taken from the "order_num" extra and sent as ordnum in every request.
     */
    protected String orderNum;

    protected Novate novate;
    /**
     * Assigned by a subclass from the submitOrder reply; toWxpay reads its data, so it must be
     * filled before that call.
     */
    protected SubmitOrderEntity entity;
    /**
     * Never reassigned in this class, so pay_return always reports and signs "success".
     */
    private String status = "success";

    /**
     * Tags messages posted by the Alipay thread so handleMessage can tell them apart.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView txtPayHint;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initView() {
        txtPayAccount = (TextView) findViewById(R.id.txt_pay_account);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        rb_unionpay = (RadioButton) findViewById(R.id.rb_unionpay);

        txtPayHint = (TextView) findViewById(R.id.txt_pay_hint);

        btnGoPay = (CusButton) findViewById(R.id.btn_go_pay);
        btnGoPay.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("订单支付");
        // getExtras() must not be null, so the launching intent has to carry the extras.
        orderNum = getIntent().getExtras().getString("order_num");

        totalPrice = getIntent().getExtras().getString("total_price");
        txtPayAccount.setText("¥" + totalPrice);
        // Clears the shared static flag so a 1 left by an earlier WeChat payment cannot make
        // onResume report this order as paid.
        OrderPayActivity.wechatPay = 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rb_wechat_pay) {
            payType = "wxpay";
            btnGoPay.setText("去支付");
            txtPayHint.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_alipay) {
            payType = "alipay";
            btnGoPay.setText("去支付");
            txtPayHint.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_unionpay) {
            payType = "dzzf";
            btnGoPay.setText("完成订单");
            txtPayHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_go_pay) {
            goPayAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the WeChat app. It reports success only
        // while WeChat is the chosen type and the shared flag reads 1.
        if (payType.equals("wxpay") && OrderPayActivity.wechatPay == 1) {
            paySuccessNotifyService();
        }
    }

    protected abstract void goPayAction();

    protected void toWxpay() {
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";// app_id
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";// 商家id
        // Throws if entity or its data is null; the prepay id, nonce, timestamp and sign all come
        // from the server's order reply.
        request.prepayId = entity.getData().getPrepayid();// 预支付订单
        request.packageValue = "Sign=WXPay";
        request.nonceStr = entity.getData().getNoncestr();
        request.timeStamp = entity.getData().getTimestamp();
        request.sign = entity.getData().getSign();
        // Hands the request to the WeChat API held by the application. No result returns here; the
        // outcome is seen later through the flag checked in onResume.
        MyApplication.getInstance().wxApi.sendReq(request);
    }

    //将支付宝得结果返回，通过Handler处理
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, so this unchecked cast holds only for
                    // SDK_PAY_FLAG messages.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccessNotifyService();
                        showToast("支付成功");
                    } else {
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    protected void toAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the Alipay flow finishes, which is why it must not run on the
                // main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                System.out.println("msp=====" + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posts the result back to mHandler instead of touching the UI from this worker
                // thread.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付宝
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void paySuccessNotifyService() {
        String url = HttpUrl.ORDER_URL;
        // Builds a fresh client on each call, with caching off and a 10-second connect timeout.
        novate = new Novate.Builder(this).baseUrl(url).addCache(false).connectTimeout(10).build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        parameters.put("pay_type", payType);
        parameters.put("status", status);
        // The sign is md5 of the salt followed by md5 of the concatenation. For example, order
        // "A1" paid by "alipay" hashes "A1alipaysuccess" first, then hashes the salt plus that
        // digest.
        parameters.put("sign", EncryptUtil.md5("YOUR_SIGN_SALT" + EncryptUtil.md5(orderNum + payType + status)));
        novate.post("pay_return", parameters,
                new BaseLoadSubscriber<ResponseBody>(this) {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        CommonEntity commonEntity = null;
                        try {
                            commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            PayActivity.this.showToast("支付结果确认失败");
                        }
                        // A failed body read leaves commonEntity null, and any state other than 10
                        // also stops here. The user stays on this screen with no navigation.
                        if (commonEntity != null && commonEntity.getState() == 10) {
                            paySuccessToAct();
                        }
                    }

                    @Override
                    public void onError(com.tamic.novate.Throwable e) {
                        super.onError(e);
                    }
                });
    }

    protected abstract void paySuccessToAct();

    protected abstract void exitPayToAct();

    @Override
    public void onBackPressed() {
        // The back key and the title's left action both open the leave dialog instead of finishing
        // the activity directly.
        exitPayPlatformDialog();
    }

    @Override
    protected void onLeftAction() {
        exitPayPlatformDialog();
    }

    private void exitPayPlatformDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_title", "确认要离开收银台");
        bundle.putString("custom_dialog_content", "优惠不等人，商品超过一定时间未支付,订单将被取消");
        bundle.putString("custom_dialog_leftbtn", "继续支付");
        bundle.putString("custom_dialog_rightbtn", "离开收银台");
        CustomDialog.show(getSupportFragmentManager(), bundle, false);
        // Only the right button ("离开收银台") leaves. It runs exitPayToAct before dismissing the
        // dialog, and the listener is attached through the static CustomDialog after show.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPayToAct();
                CustomDialog.dismissDialog();
            }
        });
    }
}
