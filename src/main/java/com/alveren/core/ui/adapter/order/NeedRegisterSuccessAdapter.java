/*
 * Typed CommonAdapter over the products of a GetOrderDetailEntity order; it adds no members, and
 * its constructor only hands the context and ViewHolder subclass to the superclass.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.GetOrderDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class NeedRegisterSuccessAdapter extends CommonAdapter<GetOrderDetailEntity.DataEntity.ProductsEntity> {
    public NeedRegisterSuccessAdapter(Context mContext, Class<? extends ViewHolder<GetOrderDetailEntity.DataEntity.ProductsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
