/*
 * Typed CommonAdapter over the products of a PaySuccessEntity; it adds no members, and its
 * constructor only forwards the context and ViewHolder subclass.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.PaySuccessEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderPaySuccessAdapter extends CommonAdapter<PaySuccessEntity.DataEntity.ProductsEntity> {
    public OrderPaySuccessAdapter(Context mContext, Class<? extends ViewHolder<PaySuccessEntity.DataEntity.ProductsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
