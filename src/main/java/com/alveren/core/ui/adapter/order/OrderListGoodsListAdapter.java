/*
 * Typed CommonAdapter over the products of one order-list entry; it adds no members, and its
 * constructor only forwards the context and ViewHolder subclass.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderListGoodsListAdapter extends CommonAdapter<OrderListEntity.DataEntity.ProductsEntity> {
    public OrderListGoodsListAdapter(Context mContext, Class<? extends ViewHolder<OrderListEntity.DataEntity.ProductsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
