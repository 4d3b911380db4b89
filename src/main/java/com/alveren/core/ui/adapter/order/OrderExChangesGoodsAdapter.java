/*
 * Typed CommonAdapter over the exchange entries of an OrderConfirmEntity; it adds no members, and
 * its constructor only forwards the context and ViewHolder subclass.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderExChangesGoodsAdapter extends CommonAdapter<OrderConfirmEntity.DataEntity.ExchangesEntity> {
    public OrderExChangesGoodsAdapter(Context mContext, Class<? extends ViewHolder<OrderConfirmEntity.DataEntity.ExchangesEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
