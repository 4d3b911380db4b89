/*
 * Lists String items through CommonAdapter, with each row built by the given ViewHolder class, and
 * adds no behavior of its own.
 */
package com.alveren.core.ui.adapter.mall.detail;

import android.content.Context;

import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

/**
 * 商品详情-图片
 */
public class ComPicAdapter extends CommonAdapter<String> {

    public ComPicAdapter(Context context, Class<? extends ViewHolder<String>> viewHolderClass) {
        super(context, viewHolderClass);
    }
}
