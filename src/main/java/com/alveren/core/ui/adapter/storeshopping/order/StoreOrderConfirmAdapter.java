/*
 * Adds no behaviour of its own: it types CommonAdapter to the product entries of a store order
 * confirmation and passes the context and the caller's view holder class straight through.
 */
package com.alveren.core.ui.adapter.storeshopping.order;

import android.content.Context;

import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 门店订单确认列表
 */
public class StoreOrderConfirmAdapter extends CommonAdapter<StoreOrderConfirmEntity.DataEntity.ProductEntity> {

    public StoreOrderConfirmAdapter(Context context, Class<? extends ViewHolder<StoreOrderConfirmEntity.DataEntity.ProductEntity>> viewHolder) {
        super(context, viewHolder);
    }
}
