/*
 * Typed CommonAdapter over the gift entries of an OrderConfirmEntity; it adds no members, and its
 * constructor only forwards the context and ViewHolder subclass.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderFreeGoodsAdapter extends CommonAdapter<OrderConfirmEntity.DataEntity.GiftsEntity> {
    public OrderFreeGoodsAdapter(Context mContext, Class<? extends ViewHolder<OrderConfirmEntity.DataEntity.GiftsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
