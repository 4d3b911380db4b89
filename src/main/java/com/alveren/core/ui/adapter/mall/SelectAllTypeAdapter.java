/*
 * List adapter for the top-level SelectAllTypeEntity.DataEntity entries, drawn by the given holder
 * class, with all list handling from CommonAdapter.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.SelectAllTypeEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class SelectAllTypeAdapter extends CommonAdapter<SelectAllTypeEntity.DataEntity> {
    public SelectAllTypeAdapter(Context context, Class<? extends ViewHolder<SelectAllTypeEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }
}
