/*
 * List adapter for the ItemEntity entries nested inside one TaocanInfoEntity, with rows drawn by
 * the given holder class and every other behaviour taken from CommonAdapter.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.GoodsDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class GoodsDetailPackageExplainItemAdapter extends CommonAdapter<GoodsDetailEntity.DataEntity.TaocanInfoEntity.ItemEntity> {
    public GoodsDetailPackageExplainItemAdapter(Context context, Class<? extends ViewHolder<GoodsDetailEntity.DataEntity.TaocanInfoEntity.ItemEntity>> holderClass) {
        super(context, holderClass);
    }
}
