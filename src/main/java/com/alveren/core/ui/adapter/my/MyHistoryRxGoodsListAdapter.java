/*
 * Shows the GetRequestListEntity product entries nested inside a request through CommonAdapter,
 * with rows built by the given ViewHolder class and no paging.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.GetRequestListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 历史需求-商品列表
 */
public class MyHistoryRxGoodsListAdapter extends CommonAdapter<GetRequestListEntity.DataEntity.ProductsEntity> {

    public MyHistoryRxGoodsListAdapter(Context context, Class<? extends ViewHolder<GetRequestListEntity.DataEntity.ProductsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
