/*
 * Remote consultation payment screen built on PayActivity. The pay action posts the order to the
 * video service's submitVideo endpoint, and a reply with state 10 hands off to WeChat Pay or
 * Alipay. The order number, total price, pay type, client and parsed entity are inherited fields,
 * so they must be set before goPayAction runs. A finished or abandoned payment both lead to the
 * same place: the home screen on its knowledge tab, with the remote record list opened over it.
 */
package com.alveren.core.ui.activity.pay.remoteinquiry;

import android.content.Intent;

import com.google.gson.Gson;
import com.alveren.core.entity.order.SubmitOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.pay.PayActivity;
import com.alveren.core.ui.activity.remoteinquiry.RemoteRecordActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 远程会诊支付
 */
public class RemoteInquiryPayActivity extends PayActivity {

    @Override
    protected void goPayAction() {
        submitVideo();
    }

    @Override
    protected void paySuccessToAct() {
        toRemoteRecord();
    }

    @Override
    protected void exitPayToAct() {
        toRemoteRecord();
    }

    /**
     * Clearing to HomeActivity first means that, if home is already in the task, the screens above
     * it close, so the record list opens directly over home and Back returns there rather than to
     * payment.
     */
    private void toRemoteRecord() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_KNOWLEDGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(this, RemoteRecordActivity.class);
    }

    private void submitVideo() {
        // Rebuilt on each submit so this request goes to the video base URL with caching off,
        // replacing whatever client the parent held.
        novate = new Novate.Builder(this)
                .baseUrl(HttpUrl.VIDEO_URL)
                .addCache(false)
                .connectTimeout(10)
                .build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);//订单编号
        parameters.put("total_price", totalPrice);//总计费
        parameters.put("pay_type", payType);//支付方式
        novate.post("submitVideo", parameters, new BaseLoadSubscriber<ResponseBody>(this) {

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body is decoded with the platform default charset. A failed read is only
                    // logged and leaves entity as it was, and the null check below then screens
                    // it.
                    entity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Only state 10 leads to payment; any other state, or no entity, ends the request
                // quietly. Any payType other than "wxpay" is sent to Alipay, which needs the query
                // string from the reply's data.
                if (entity != null && entity.getState() == 10) {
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
