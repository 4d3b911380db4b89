/*
 * Displays MiniGroupDetailEntity captain entries through CommonAdapter, with each row built by the
 * given ViewHolder class; this class adds no paging or other state.
 */
package com.alveren.core.ui.adapter.minigroup;

import android.content.Context;

import com.alveren.core.entity.minigroup.MiniGroupDetailEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 拼购详情-团长列表
 */
public class MiniGroupJoinAdapter extends CommonAdapter<MiniGroupDetailEntity.DataEntity.CaptainsEntity> {
    public MiniGroupJoinAdapter(
            Context context, Class<? extends ViewHolder<MiniGroupDetailEntity.DataEntity.CaptainsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
