/*
 * Displays RxDetailEntity product entries through CommonAdapter, with rows built by the given
 * ViewHolder class and nothing added here.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.RxDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class MyRxDrugsAdapter extends CommonAdapter<RxDetailEntity.DataEntity.ProsEntity> {

    public MyRxDrugsAdapter(Context context, Class<? extends ViewHolder<RxDetailEntity.DataEntity.ProsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
