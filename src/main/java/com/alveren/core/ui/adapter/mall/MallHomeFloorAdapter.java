/*
 * List adapter for the FloorEntity entries of the mall home data, drawing each floor with the
 * holder class passed in and relying on CommonAdapter for the rest.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.MallHomeEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MallHomeFloorAdapter extends CommonAdapter<MallHomeEntity.DataEntity.FloorEntity> {
    public MallHomeFloorAdapter(Context context, Class<? extends ViewHolder<MallHomeEntity.DataEntity.FloorEntity>> holderClass) {
        super(context, holderClass);
    }
}
