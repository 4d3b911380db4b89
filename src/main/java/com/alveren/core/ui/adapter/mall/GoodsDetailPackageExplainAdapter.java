/*
 * List adapter for TaocanInfoEntity entries of a goods detail; rows are drawn by the holder class
 * given to the constructor and all list handling comes from CommonAdapter.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GoodsDetailPackageExplainAdapter extends CommonAdapter<GoodsDetailEntity.DataEntity.TaocanInfoEntity> {
    public GoodsDetailPackageExplainAdapter(Context context, Class<? extends ViewHolder<GoodsDetailEntity.DataEntity.TaocanInfoEntity>> holderClass) {
        super(context, holderClass);
    }
}
