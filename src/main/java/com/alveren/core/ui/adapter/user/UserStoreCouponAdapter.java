/*
 * Adapter for store order-confirmation ticket entries; it only pins CommonAdapter to that item
 * type and passes the caller's ViewHolder class and context through.
 */
package com.alveren.core.ui.adapter.user;

import android.content.Context;

import com.alveren.core.entity.storeshopping.StoreOrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class UserStoreCouponAdapter extends CommonAdapter<StoreOrderConfirmEntity.DataEntity.TicketsEntity> {
    public UserStoreCouponAdapter(Context context, Class<? extends ViewHolder<StoreOrderConfirmEntity.DataEntity.TicketsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
