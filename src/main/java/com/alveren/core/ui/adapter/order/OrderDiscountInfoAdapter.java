/*
 * Typed CommonAdapter over the used-promotion entries of an OrderConfirmEntity; it adds nothing,
 * and its constructor only passes the context and ViewHolder subclass to CommonAdapter.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderConfirmEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderDiscountInfoAdapter extends CommonAdapter<OrderConfirmEntity.DataEntity.UsedpromotionsEntity> {
    public OrderDiscountInfoAdapter(Context mContext, Class<? extends ViewHolder<OrderConfirmEntity.DataEntity.UsedpromotionsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
