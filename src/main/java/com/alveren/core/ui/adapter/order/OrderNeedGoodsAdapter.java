/*
 * Typed CommonAdapter over the goods entries of a ShopGoodsInfoEntity; it adds no members, and its
 * constructor only forwards the context and ViewHolder subclass.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.ShopGoodsInfoEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class OrderNeedGoodsAdapter extends CommonAdapter<ShopGoodsInfoEntity.DataEntity.GoodsEntity> {
    public OrderNeedGoodsAdapter(Context mContext, Class<? extends ViewHolder<ShopGoodsInfoEntity.DataEntity.GoodsEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
