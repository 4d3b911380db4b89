/*
 * Runs the checkout screen. It shows the order total, lets the user pick WeChat Pay, Alipay or
 * pay-at-store, and posts the order number and pay type to one of several server endpoints, chosen
 * by where the screen was opened from. A state-10 reply launches the matching SDK. Alipay's result
 * comes back from a worker thread through mHandler, while a finished WeChat payment is detected in
 * onResume through the static wechatPay flag. Either success calls paySuccessNotifyService, which
 * reports to pay_return and, on state 10, routes to a success screen. initData must run before any
 * click, since orderNum and the extras-driven flags are set there.
 */
package com.alveren.core.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.alveren.core.ui.activity.ActivityManager;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.minigroup.MiniGroupPaySuccessActivity;
import com.alveren.core.ui.activity.minigroup.UserMiniGroupActivity;
import com.alveren.core.ui.activity.my.MyRegisterActivity;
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

/**
 * Implements the radio-group listener so that payType and the button text always follow the
 * checked payment option.
 */
public class OrderPayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private Novate novate;
    private TextView txtPayAccount;
    private RadioGroup radioGroup;
    private CusButton btnGoPay;
    /**
     * Both come from intent extras; orderNum is sent as "ordnum" in every request and is also
     * folded into the pay_return signature.
     */
    private String orderNum, totalPrice;
    /**
     * Picks the endpoint in onClick and the destination screen after success or exit; any value
     * other than 1 or 2 behaves like 0.
     */
    private int fromActivity = 0;//from 0来自提交订单页面,1门诊菩提流程,2微团购
    /**
     * payType starts as "wxpay", so a click before any radio change goes the WeChat way; status
     * never changes and is both sent to pay_return and signed.
     */
    private String payType = "wxpay", status = "success";
    /**
     * Holds the last submitOrder, submitGuhao or miniPay reply; toWxpay reads its prepay fields,
     * so it must be filled before toWxpay runs.
     */
    private SubmitOrderEntity entity;
    /**
     * Static, so it is shared by every instance of this screen; initData resets it to 0 and
     * onResume treats 1 as a completed WeChat payment.
     */
    public static int wechatPay = 0;
    private RadioButton rb_unionpay;
    private TextView txtPayHint;
    /**
     * Controls whether the pay-at-store option is shown and is passed on as order_type to the
     * success screen.
     */
    private int mySelfToStore = 0;//0不是到店自提，1是到店自提
    /**
     * Tags the message that carries the Alipay result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built with no Looper argument while the activity is constructed, so handleMessage runs on
     * the main thread, where toasts and new requests can start.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in toAliPay's thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only a status of exactly "9000" leads to the server notification; every
                    // other status just shows the failure toast and makes no request.
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("--resultInfo---=" + resultInfo + "---resultStatus--=" + resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        paySuccessNotifyService();
                        showToast("支付成功");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_order_pay);
    }

    @Override
    protected void initView() {
        txtPayAccount = (TextView) findViewById(R.id.txt_pay_account);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        btnGoPay = (CusButton) findViewById(R.id.btn_go_pay);
        rb_unionpay = (RadioButton) findViewById(R.id.rb_unionpay);
        txtPayHint = (TextView) findViewById(R.id.txt_pay_hint);
        // The pay button click is handled by this class's onClick, which also lets the base class
        // handle the view first.
        btnGoPay.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("订单支付");
        // The launching intent must carry extras, since getExtras() is dereferenced directly for
        // each key.
        orderNum = getIntent().getExtras().getString("order_num");
        totalPrice = getIntent().getExtras().getString("total_price");
        //from 0来自提交订单页面,1来自门诊菩提流程，2来自微团购订单页面
        fromActivity = getIntent().getExtras().getInt("from_activity_type", 0);

        mySelfToStore = getIntent().getExtras().getInt("mySelf_to_store", 0);
        // The pay-at-store radio is visible only when mySelfToStore is nonzero, so "dzzf" can only
        // be chosen then.
        rb_unionpay.setVisibility(mySelfToStore == 0 ? View.GONE : View.VISIBLE);
        // The total is shown exactly as received, only prefixed with the yuan sign.
        txtPayAccount.setText("¥" + totalPrice);
        // This client is later replaced by each request method, which builds its own client with
        // the base URL it needs.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // Clears a value of 1 left behind by an earlier payment, since the static field outlives
        // any one screen.
        wechatPay = 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each option sets payType; pay-at-store also shows the hint and relabels the button,
        // because no online payment follows.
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
        // Routing example: fromActivity 0 with mySelfToStore 1 and payType "dzzf" goes to
        // storeToPay; fromActivity 0 with mySelfToStore 0 always goes to submitOrder; 2 goes to
        // miniGroupPay, 1 to submitGuhao, and anything else to submitOrder.
        if (v.getId() == R.id.btn_go_pay) {
            if (fromActivity == 0) {
                if (mySelfToStore == 0) {
                    submitOrder();
                } else {
                    if (payType.equals("dzzf")) {
                        storeToPay();
                    } else {
                        submitOrder();
                    }

                }
            } else if (fromActivity == 2) {
                miniGroupPay();
            } else if (fromActivity == 1) {
                submitGuhao();
            } else {
                submitOrder();
            }
        }
    }

    /**
     * Posts payForShop with only the order number and, on state 10, opens the success screen with
     * pay_type "dzzf" and order_type 1, skipping both the SDKs and pay_return.
     */
    private void storeToPay () {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        novate.post("payForShop", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    // Reads the whole body as a string and parses it; a read failure returns
                    // without any navigation.
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Only state 10 moves on; any other state leaves the user on this screen.
                if (commonEntity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_num", orderNum);
                    bundle.putString("pay_type", "dzzf");
                    bundle.putInt("order_type", 1);
                    startActivity(mContext, OrderPaySuccessActivity.class, bundle);

                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Posts submitOrder to ORDER_URL with the order number and payType; the reply is kept in
     * entity for toWxpay.
     */
    private void submitOrder() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        parameters.put("pay_type", payType);
        novate.post("submitOrder", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // On state 10, "wxpay" goes to WeChat, and every other payType goes to Alipay
                // using data.query as the order info string.
                if (entity.getState() == 10) {
                    if (payType.equals("wxpay")) {
                        toWxpay();
                    } else {
                        // 调起支付宝支付，传递成功后返回的预支付订单信息
                        toAliPay(entity.getData().getQuery());
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Same flow as submitOrder, but posts submitGuhao to DOCTOR_URL.
     */
    private void submitGuhao() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.DOCTOR_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        parameters.put("pay_type", payType);
        novate.post("submitGuhao", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (payType.equals("wxpay")) {
                        toWxpay();
                    } else {
                        // 调起支付宝支付，传递成功后返回的预支付订单信息
                        toAliPay(entity.getData().getQuery());
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Same flow as submitOrder, but posts miniPay to MINIGROUP_URL.
     */
    private void miniGroupPay() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.MINIGROUP_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        parameters.put("pay_type", payType);
        novate.post("miniPay", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (entity.getState() == 10) {
                    if (payType.equals("wxpay")) {
                        toWxpay();
                    } else {
                        // 调起支付宝支付，传递成功后返回的预支付订单信息
                        toAliPay(entity.getData().getQuery());
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 去微信支付
     */
    private void toWxpay() {
        // Fills the WeChat PayReq from the prepay fields of entity, with packageValue fixed to
        // "Sign=WXPay". It is sent through the application's shared wxApi, and no result returns
        // here; onResume later checks wechatPay instead.
        PayReq request = new PayReq();
        request.appId = "WECHAT_APP_ID_PLACEHOLDER";
        request.partnerId = "WECHAT_PARTNER_ID_PLACEHOLDER";
        request.prepayId = entity.getData().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = entity.getData().getNoncestr();
        request.timeStamp = entity.getData().getTimestamp();
        request.sign = entity.getData().getSign();
        MyApplication.getInstance().wxApi.sendReq(request);
    }

    /**
     * 调起阿里支付
     */
    private void toAliPay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // map back to the main thread through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Logs the raw result map before it is handed to the handler.
                System.out.println("msp=====" + result.toString());
                // what = SDK_PAY_FLAG routes the message to the result branch of handleMessage.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Reports the payment to pay_return. The sign is md5(salt + md5(orderNum + payType + status));
     * for example, orderNum "A1" paid by "alipay" hashes "A1alipaysuccess" first, then hashes the
     * salt joined with that digest.
     */
    private void paySuccessNotifyService() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        parameters.put("pay_type", payType);
        parameters.put("status", status);
        parameters.put("sign", EncryptUtil.md5("SIGN_SALT_PLACEHOLDER" + EncryptUtil.md5(orderNum + payType + status)));
        novate.post("pay_return", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                CommonEntity commonEntity = null;
                try {
                    commonEntity = new Gson().fromJson(new String(responseBody.bytes()), CommonEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The success screen opens only when the server accepts the report with state 10.
                if (commonEntity.getState() == 10) {
                    paySuccessToActivity();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the WeChat app resumes this screen; if WeChat was chosen and the flag
        // reads 1, the payment is reported from here.
        if (payType.equals("wxpay") && wechatPay == 1) {
            paySuccessNotifyService();
        }
    }

    /**
     * 支付成功跳转目的地
     */
    private void paySuccessToActivity() {
        // fromActivity 1 clears every activity except HomeActivity and opens the registration
        // list; 2 opens the group-buy success screen; any other value opens the order success
        // screen, with mySelfToStore as order_type.
        if (fromActivity == 1) {
            ActivityManager.getActivityManager().popAllActivityExcept(HomeActivity.class);
            Intent intent = new Intent(mContext, MyRegisterActivity.class);
            this.startActivity(intent);
        } else if (fromActivity == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("order_num", orderNum);
            bundle.putString("pay_type", payType);
            startActivity(mContext, MiniGroupPaySuccessActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("order_num", orderNum);
            bundle.putString("pay_type", payType);
            bundle.putInt("order_type", mySelfToStore);
            startActivity(mContext, OrderPaySuccessActivity.class, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; it asks for confirmation
        // first.
        exitPayPlatformDialog();
    }

    @Override
    protected void onLeftAction() {
        exitPayPlatformDialog();
    }

    private void exitPayPlatformDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("custom_dialog_title", "确认要离开收银台"); // 标题
        bundle.putString("custom_dialog_content", "优惠不等人，商品超过一定时间未支付,订单将被取消"); // 内容
        bundle.putString("custom_dialog_leftbtn", "继续支付");
        bundle.putString("custom_dialog_rightbtn", "离开收银台");
        // Only the right button ("离开收银台") gets a listener here; the left one just keeps the user
        // on the cashier screen.
        CustomDialog.show(getSupportFragmentManager(), bundle, false);
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toOrderOrRegister();
                CustomDialog.dismissDialog();
            }
        });
    }

    private void toOrderOrRegister () {
        // Opens HomeActivity on the My tab with CLEAR_TOP, which finishes the activities above an
        // existing Home instance, this one included. The list matching fromActivity is then
        // started on top; for example, 2 opens UserMiniGroupActivity.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if ( fromActivity == 0) {
            startActivity(this, UserOrderActivity.class);
        } else if (fromActivity == 1) {
            //门诊菩提
            startActivity(this, MyRegisterActivity.class);
        } else if ( fromActivity == 2 ){
            startActivity(this, UserMiniGroupActivity.class);
        } else {
            startActivity(this, UserOrderActivity.class);
        }
    }
}
