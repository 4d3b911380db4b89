/*
 * Types CommonAdapter to the promotions applied in a store order confirmation and adds nothing
 * else, so the context and the chosen view holder class go straight to the base class.
 */
package com.alveren.core.ui.adapter.storeshopping.order;

import android.content.Context;

import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 订单优惠详情列表
 */
public class StoreOrderDiscountInfoAdapter extends CommonAdapter<StoreOrderConfirmEntity.DataEntity.UsedpromotionsEntity> {

    public StoreOrderDiscountInfoAdapter(Context context, Class<? extends ViewHolder<StoreOrderConfirmEntity.DataEntity.UsedpromotionsEntity>> viewHolder) {
        super(context, viewHolder);
    }
}
