/*
 * Shows PerMiniGroupEntity "other" product entries through CommonAdapter, with rows built by the
 * given ViewHolder class and no state of its own beyond what the base class holds.
 */
package com.alveren.core.ui.adapter.minigroup;

import android.content.Context;

import com.alveren.core.entity.minigroup.PerMiniGroupEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 拼购-其他商品
 */
public class PreMiniGroupGoodsAdapter extends CommonAdapter<PerMiniGroupEntity.DataEntity.OtherEntity> {
    public PreMiniGroupGoodsAdapter(
            Context context, Class<? extends ViewHolder<PerMiniGroupEntity.DataEntity.OtherEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
