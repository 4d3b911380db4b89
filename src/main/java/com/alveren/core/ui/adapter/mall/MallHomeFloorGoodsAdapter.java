/*
 * List adapter for the ItemEntity entries inside one mall home floor, drawn by the supplied holder
 * class, with all list behaviour from CommonAdapter.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MallHomeFloorGoodsAdapter extends CommonAdapter<MallHomeEntity.DataEntity.FloorEntity.ItemEntity> {
    public MallHomeFloorGoodsAdapter(Context context, Class<? extends ViewHolder<MallHomeEntity.DataEntity.FloorEntity.ItemEntity>> holderClass) {
        super(context, holderClass);
    }
}
