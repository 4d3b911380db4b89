/*
 * Typed CommonAdapter over the products in an OrderConfirmEntity; it adds no members, and its
 * constructor only hands the context and ViewHolder subclass upward.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderConfirmAdapter extends CommonAdapter<OrderConfirmEntity.DataEntity.ProductEntity> {
    public OrderConfirmAdapter(Context mContext, Class<? extends ViewHolder<OrderConfirmEntity.DataEntity.ProductEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
