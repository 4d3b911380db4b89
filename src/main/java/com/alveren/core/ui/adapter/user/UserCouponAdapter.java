/*
 * Adapter type for order-confirmation ticket entries, adding nothing to CommonAdapter beyond
 * fixing the item type; the caller supplies the row ViewHolder class.
 */
package com.alveren.core.ui.adapter.user;

import android.content.Context;

import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class UserCouponAdapter extends CommonAdapter<OrderConfirmEntity.DataEntity.TicketsEntity> {
    public UserCouponAdapter(Context context, Class<? extends ViewHolder<OrderConfirmEntity.DataEntity.TicketsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
