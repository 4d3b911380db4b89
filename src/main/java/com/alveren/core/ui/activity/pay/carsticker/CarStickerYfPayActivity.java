/*
 * Carries out the car-sticker prepayment on top of PayActivity. The pay button posts submitOrder
 * with the order number and chosen pay type. The parsed reply goes into the inherited entity, and
 * a state of 10 sends the user to WeChat (for "wxpay") or to Alipay with the reply's query string
 * (for any other type). Once payment is confirmed, it shows an "application submitted" toast and
 * opens brand verification. Leaving goes back to the home screen's "my" tab and opens the user's
 * order list.
 */
package com.alveren.core.ui.activity.pay.carsticker;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.alveren.core.application.MyApplication;
import com.alveren.core.entity.order.SubmitOrderEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.carsticker.VerifyCarBrandActivity;
import com.alveren.core.ui.activity.home.HomeActivity;
import com.alveren.core.ui.activity.order.UserOrderActivity;
import com.alveren.core.ui.activity.pay.PayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/** 车贴 预付 **/
public class CarStickerYfPayActivity extends PayActivity {

    @Override
    protected void goPayAction() {
        submitOrder();
    }

    @Override
    protected void paySuccessToAct() {
        showToast("申请成功,等待审核");
        Bundle bundle = new Bundle();
        // carNumber and shopName come from shared preferences, with an empty-string default when
        // missing, so the next screen gets "" rather than null.
        bundle.putString("carNumber", MyApplication.getPreUtil().getString("carNumber", ""));
        bundle.putString("store_type", "warehouse");
        bundle.putString("shopName", MyApplication.getPreUtil().getString("shopName", ""));
        startActivity(mContext, VerifyCarBrandActivity.class, bundle);
    }

    @Override
    protected void exitPayToAct() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("home_select_fragment", HomeActivity.HOME_TAB_MY);
        // FLAG_ACTIVITY_CLEAR_TOP drops any screens above an existing HomeActivity, including this
        // one, before the order list opens on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        startActivity(this, UserOrderActivity.class);
    }

    private void submitOrder() {
        String url = HttpUrl.ORDER_URL;
        novate = new Novate.Builder(this).baseUrl(url).addCache(false).connectTimeout(10).build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(this);
        parameters.put("ordnum", orderNum);
        parameters.put("pay_type", payType);
        novate.post("submitOrder", parameters,
                new BaseLoadSubscriber<ResponseBody>(this) {

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The reply is stored in the inherited entity because toWxpay reads
                            // the prepay fields from there.
                            entity = new Gson().fromJson(new String(responseBody.bytes()), SubmitOrderEntity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a read failure the stale entity is cleared and the method
                            // returns, so no payment starts.
                            entity = null;
                            showToast("订单提交失败,请重试");
                            return;
                        }
                        // Only state 10 starts a payment; any other state does nothing visible
                        // here.
                        if (entity != null && entity.getState() == 10) {
                            if (payType.equals("wxpay")) {
                                toWxpay();
                            } else {
                                // Every type other than "wxpay", "dzzf" included, goes to Alipay
                                // with the reply's query string as the order info.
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
