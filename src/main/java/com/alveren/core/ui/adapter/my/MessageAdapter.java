/*
 * Displays MessageTypesEntity chat entries through CommonAdapter, with each row built by the
 * supplied ViewHolder class and no added state.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MessageTypesEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 消息
 */
public class MessageAdapter extends CommonAdapter<MessageTypesEntity.DataEntity.ChatsEntity> {

    public MessageAdapter(Context context, Class<? extends ViewHolder<MessageTypesEntity.DataEntity.ChatsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
