/*
 * Runs the membership purchase. It loads plan prices and an order number, lets the user pick a
 * day, month or year plan and a payment channel, then creates the order and hands it to the WeChat
 * or Alipay SDK. Alipay's result comes back through mHandler. A WeChat payment is detected in
 * onResume through the static OrderPayActivity.wechatPay flag. Either success path posts a signed
 * pay_return notice and, once it is accepted, returns to the My tab of HomeActivity. All steps
 * read memberEntity, which must be loaded before an order can be created.
 */
package com.alveren.core.ui.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.CommonEntity;
import com.alveren.core.entity.my.InterfaceOfMemberEntity;
import com.alveren.core.entity.order.SubmitOrderEntity;
import com.alveren.core.entity.pay.PayResult;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.OrderPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.utils.EncryptUtil;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 模块：我的  -> 立即申请会员
 */
public class ApplyVipActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Channel sent as pay_type; it also picks the SDK and gates the onResume path. It stays WeChat
     * until the radio group reports a change.
     */
    private String payType = "wxpay";
    /**
     * Plan sent as type; starts as the year plan and is replaced by tile clicks.
     */
    private String type = "year";
    /**
     * Fixed status that is both sent to pay_return and mixed into its signature.
     */
    private String status = "success";
    private RadioGroup radioGroup;
    private TextView txtDayAccount, txtDayName;
    private TextView txtMonthAccount, txtMonthName;
    private TextView txtYearAccount, txtYearName;
    private RelativeLayout relVipDay, relVipMonth, relVipYear;
    private Novate novate;
    private SubmitOrderEntity submitOrderEntity;
    private InterfaceOfMemberEntity memberEntity;

    //  创建支付宝支付异步Handler
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * results posted from the Alipay worker thread are handled where toasts can be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map that toAliPay posts from payV2; only its status
                    // code decides success.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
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

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_apply_vip);
    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        findViewById(R.id.btn_apply_vip).setOnClickListener(this);

        relVipDay = (RelativeLayout) findViewById(R.id.rel_vip_day);
        relVipMonth = (RelativeLayout) findViewById(R.id.rel_vip_month);
        relVipYear = (RelativeLayout) findViewById(R.id.rel_vip_year);

        txtDayName = (TextView) findViewById(R.id.txt_day_name);
        txtDayAccount = (TextView) findViewById(R.id.txt_day_account);
        txtMonthName = (TextView) findViewById(R.id.txt_month_name);
        txtMonthAccount = (TextView) findViewById(R.id.txt_month_account);
        txtYearName = (TextView) findViewById(R.id.txt_year_name);
        txtYearAccount = (TextView) findViewById(R.id.txt_year_account);

        radioGroup.setOnCheckedChangeListener(this);

        relVipDay.setOnClickListener(this);
        relVipMonth.setOnClickListener(this);
        relVipYear.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("会员办理");
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        requestData();
        // Clearing the static flag keeps a value left by an earlier WeChat payment from triggering
        // a payment notice when this screen resumes.
        OrderPayActivity.wechatPay = 0;
    }

    private void requestData() {
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        novate.get("interfaceOfMember", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // memberEntity is stored as soon as the body parses, whatever the state, and
                    // being non-null is what enables the apply button.
                    memberEntity = new Gson().fromJson(new String(responseBody.bytes()), InterfaceOfMemberEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (memberEntity.getState() == 10) {
                    updateView();
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Each plan entry is matched by its type string to one price label; unknown types are
        // skipped, and a plan type missing from the list leaves its label unchanged.
        for (int i = 0; i < memberEntity.getData().getType().size(); i++) {
            InterfaceOfMemberEntity.DataEntity.TypeEntity typeEntity = memberEntity.getData().getType().get(i);
            if (typeEntity.getType().equals("day")) {
                txtDayAccount.setText("" + typeEntity.getMoney());
            } else if (typeEntity.getType().equals("month")) {
                txtMonthAccount.setText("" + typeEntity.getMoney());
            } else if (typeEntity.getType().equals("year")) {
                txtYearAccount.setText("" + typeEntity.getMoney());
            }
        }
        // The day tile is shown only when tasteFlg is 1.
        relVipDay.setVisibility(memberEntity.getData().getTasteFlg() == 1 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.rb_wechat_pay) {
            payType = "wxpay";
        } else if (checkedId == R.id.rb_alipay) {
            payType = "alipay";
        }
    }

    private void subMember() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.USER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        // The order number comes from the member info loaded earlier, not from this response, and
        // paySuccessNotifyService reuses the same number; num is always 1.
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("type", type);
        parameters.put("ordnum", memberEntity.getData().getOrdnum());
        parameters.put("num", 1);
        parameters.put("pay_type", payType);
        novate.get("subMember", parameters, new BaseLoadSubscriber<ResponseBody>(this) {
            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    submitOrderEntity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // On state 10 the response carries WeChat prepay fields or an Alipay query string,
                // chosen by the channel set at submit time; other states are ignored without a
                // message.
                if (submitOrderEntity.getState() == 10) {
                    if (payType.equals("wxpay")) {
                        toWxpay();
                    } else {
                        toAliPay(submitOrderEntity.getData().getQuery());
                    }
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });

    }

    private void toWxpay() {
        // Fills the request from the prepay id, nonce, timestamp and sign that subMember returned.
        // The payment result does not come back here, so completion is picked up in onResume.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = submitOrderEntity.getData().getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = submitOrderEntity.getData().getNoncestr();
        request.timeStamp = submitOrderEntity.getData().getTimestamp();
        request.sign = submitOrderEntity.getData().getSign();
        MyApplication.getInstance().wxApi.sendReq(request);
    }

    private void toAliPay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ApplyVipActivity.this);
                // payV2 blocks until the user leaves the Alipay flow; true asks the SDK to show
                // its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map goes back through mHandler so the toast and the follow-up notice
                // run on the main thread.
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
     * 支付成功后的回调接口
     */
    private void paySuccessNotifyService() {
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", memberEntity.getData().getOrdnum());
        parameters.put("pay_type", payType);
        parameters.put("status", status);
        // The signature is md5 of a fixed prefix followed by md5(ordnum + payType + status); e.g.
        // ordnum A1, alipay and success give md5(prefix + md5("A1alipaysuccess")).
        parameters.put("sign", EncryptUtil.md5("YOUR_SIGN_SALT" + EncryptUtil.md5(memberEntity.getData().getOrdnum() + payType + status)));
        // Unlike the other requests, this one is a POST to the order service.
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

    private void paySuccessToActivity() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // closed, this screen included; the extra names the My tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat success reaches this screen only through the static flag, so a resume with the
        // flag at 1 sends the payment notice.
        if (payType.equals("wxpay") && OrderPayActivity.wechatPay == 1) {
            paySuccessNotifyService();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_apply_vip) {
            // Ignored until member info has loaded, since subMember reads the order number from
            // it.
            if (memberEntity != null) {
                subMember();
            }
        } else if (id == R.id.rel_vip_day) {
            // All three tiles get their normal background before the picked one is highlighted, so
            // only the picked tile shows as selected.
            unSelectedVip();
            relVipDay.setBackgroundResource(R.drawable.icon_vip_day_selected);
            type = "day";
        } else if (id == R.id.rel_vip_month) {
            unSelectedVip();
            relVipMonth.setBackgroundResource(R.drawable.icon_vip_month_selected);
            type = "month";
        } else if (id == R.id.rel_vip_year) {
            unSelectedVip();
            relVipYear.setBackgroundResource(R.drawable.icon_vip_year_selected);
            type = "year";
        }
    }

    private void unSelectedVip() {
        relVipDay.setBackgroundResource(R.drawable.icon_vip_day);
        relVipMonth.setBackgroundResource(R.drawable.icon_vip_month);
        relVipYear.setBackgroundResource(R.drawable.icon_vip_year);
    }
}
