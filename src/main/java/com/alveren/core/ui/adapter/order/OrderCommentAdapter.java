/*
 * Typed CommonAdapter over an order-list entry's products that also stores one int,
 * gvPhotoPosition, for its callers. The value starts at 0 and changes only through
 * setGvPhotoPosition; nothing else in the adapter uses it.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderCommentAdapter extends CommonAdapter<OrderListEntity.DataEntity.ProductsEntity> {
    private int gvPhotoPosition = 0;
    public OrderCommentAdapter(Context mContext, Class<? extends ViewHolder<OrderListEntity.DataEntity.ProductsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }

    public int getGvPhotoPosition() {
        return gvPhotoPosition;
    }

    public void setGvPhotoPosition(int gvPhotoPosition) {
        this.gvPhotoPosition = gvPhotoPosition;
    }
}
