/*
 * Grid adapter for the ChildrenEntity entries under one SelectAllTypeEntity.DataEntity, drawn by
 * the supplied holder class, with list handling inherited from CommonAdapter.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.SelectAllTypeEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class SelectAllTypeGVAdapter extends CommonAdapter<SelectAllTypeEntity.DataEntity.ChildrenEntity> {
    public SelectAllTypeGVAdapter(Context context, Class<? extends ViewHolder<SelectAllTypeEntity.DataEntity.ChildrenEntity>> holderClass) {
        super(context, holderClass);
    }
}
