/*
 * Reuses the address list from UserAddressActivity to place a flash-sale order. Tapping an address
 * reads the sale id from the launching intent and sends it, with the address id, to the
 * "do_miaosha" path. On state 10 it opens SeckillPayActivity with the returned order number and
 * total price. Any other state shows the server's message.
 */
package com.alveren.core.ui.activity.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.core.entity.act.DoMiaoshaEntity;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.http.CommonRequestHead;
import com.alveren.core.ui.activity.address.UserAddressActivity;
import com.alveren.core.ui.activity.pay.seckill.SeckillPayActivity;
import com.alveren.core.ui.base.BaseLoadSubscriber;
import com.alveren.core.http.HttpUrl;
import com.tamic.novate.Novate;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 秒杀 选择收货地址
 */
public class SeckillActUserAddressActivity extends UserAddressActivity {

    private Novate novate;
    /**
     * Sale id taken from the intent extra "seckill_id"; it stays 0 when that extra is absent.
     */
    private int seckillId = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read on every tap, before the request is built, because secOrder puts this field into
        // the parameters.
        seckillId = getIntent().getIntExtra("seckill_id", 0);

        // A null item sends no request at all.
        AddressListEntity.DataEntity data = (AddressListEntity.DataEntity) parent.getItemAtPosition(position);

        if (data != null) {

            // 地址id
            secOrder(data.getId());
        }
    }

    /**
     * 秒杀下单
     * @param id    地址id
     */
    private void secOrder(String id){

        // A fresh client is built on every tap, with logging on, caching off and a 10 second
        // connect timeout.
        novate = new Novate.Builder(mContext)
                .baseUrl(HttpUrl.PROMOTION_URL)
                .addLog(true)
                .addCache(false)
                .connectTimeout(10)
                .build();

        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        // The order needs both ids: ms_id names the sale and addr_id the chosen delivery address.
        parameters.put("ms_id", seckillId);
        parameters.put("addr_id", id);

        novate.get("do_miaosha", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {

                DoMiaoshaEntity orderEntity = null;
                try {
                    // If reading the body fails, the stack trace is printed and no screen opens.
                    orderEntity = new Gson().fromJson(new String(responseBody.bytes()), DoMiaoshaEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                if (orderEntity.getState() == 10) {

                    Bundle bundle = new Bundle();
                    bundle.putString("order_num", orderEntity.getData().getOrder_num());
                    // The price is converted to its string form with + "", so the payment screen
                    // receives it as text.
                    bundle.putString("total_price", orderEntity.getData().getTotal_price() + "");

                    startActivity(mContext, SeckillPayActivity.class, bundle);
                }else {
                    // Any state other than 10 shows the server's msg and stays on the list, so
                    // another address can be tried.
                    showToast(orderEntity.getMsg());
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
