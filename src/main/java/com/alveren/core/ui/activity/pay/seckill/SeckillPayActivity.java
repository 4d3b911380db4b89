/*
 * Seckill order payment screen built on PayActivity. Paying posts the inherited order number and
 * pay type to the order service's submitOrder endpoint, and a reply with state 10 launches WeChat
 * Pay or Alipay. Unlike the consultation payment, no total price is sent. A finished or abandoned
 * payment clears back to the home screen on its "my" tab and opens the user's order list over it.
 */
package com.alveren.core.ui.activity.pay.seckill;

import android.content.Intent;

import com.google.gson.Gson;
import com.alveren.core.entity.order.SubmitOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.pay.PayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

public class SeckillPayActivity extends PayActivity {

    @Override
    protected void goPayAction() {
        submitOrder();
    }

    @Override
    protected void paySuccessToAct() {
        toUserOrder();
    }

    @Override
    protected void exitPayToAct() {
        toUserOrder();
    }

    /**
     * Uses the same two steps as the consultation flow: home is brought to the top of the task on
     * the "my" tab, then the order list opens over it.
     */
    private void toUserOrder() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(this, UserOrderActivity.class);
    }

    private void submitOrder() {
        // A fresh client aimed at the order base URL is built for every submit, with caching off.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.ORDER_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);//订单编号
        parameters.put("pay_type", payType);//支付方式
        novate.post("submitOrder", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                // A failed body read returns early, so the branch below only runs on a freshly
                // parsed entity.
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // State 10 is the only value that proceeds. "wxpay" goes to WeChat Pay, and every
                // other pay type goes to Alipay with the reply's query string.
                if (entity.getState() == 10) {
                    if (payType.equals("wxpay")) {
                        toWxpay();
                    } else {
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
}
