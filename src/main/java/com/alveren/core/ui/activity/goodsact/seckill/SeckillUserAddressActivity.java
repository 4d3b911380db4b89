/*
 * Reuses the address list from UserAddressActivity for flash-sale ordering. Tapping an address
 * places a "secOrder" request with store_type 10, the seckill id passed in by SeckillActivity, and
 * the chosen address id. On a state of 10, it opens SeckillPayActivity with the order number and
 * total price.
 */
package com.alveren.core.ui.activity.goodsact.seckill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.alveren.core.entity.address.AddressListEntity;
import com.alveren.core.entity.order.CreateOrderEntity;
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
 * 秒杀-选择地址
 */

public class SeckillUserAddressActivity extends UserAddressActivity {

    private int seckillId = 0;
    private Novate novate;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read from the intent on every tap. If the extra is missing, it falls back to
        // 0.
        seckillId = getIntent().getIntExtra("seckill_id", 0);
        AddressListEntity.DataEntity entity = (AddressListEntity.DataEntity) parent.getItemAtPosition(position);
        // If the tapped row has no data item, no order is placed.
        if (entity != null)
            secOrder(entity.getId());
    }

    private void secOrder(String addrId) {
        // A new client is built on each tap and replaces the previous one in the field.
        novate = new Novate.Builder(mContext).baseUrl(HttpUrl.PROMOTION_URL).addLog(true).addCache(false).connectTimeout(10).build();
        Map<String, Object> parameters = CommonRequestHead.getComParameters(mContext);
        parameters.put("id", seckillId);
        // store_type 10 marks an order with a delivery address, whereas SeckillActivity's direct
        // path sends 20.
        parameters.put("store_type", 10);
        parameters.put("addr_id", addrId);
        novate.get("secOrder", parameters, new BaseLoadSubscriber<ResponseBody>(mContext) {
            @Override
            public void onNext(ResponseBody responseBody) {
                // This local variable shadows the outer entity. A failed read leaves it null, so
                // no payment screen opens.
                CreateOrderEntity entity = null;
                try {
                    entity = new Gson().fromJson(new String(responseBody.bytes()), CreateOrderEntity.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a state of 10 opens the payment screen; other states and errors leave the
                // user on the address list.
                if (entity != null && entity.getState() == 10) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_num", entity.getData().getOrdnum());
                    bundle.putString("total_price", entity.getData().getTotal_price());
                    startActivity(mContext, SeckillPayActivity.class, bundle);
                }
            }

            @Override
            public void onError(com.tamic.novate.Throwable e) {
                super.onError(e);
            }
        });
    }
}
