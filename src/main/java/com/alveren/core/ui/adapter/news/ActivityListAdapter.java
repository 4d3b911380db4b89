/*
 * Typed list adapter for ActivityListEntity.DataEntity items; all behaviour comes from
 * CommonAdapter, and the constructor only forwards the context and ViewHolder subclass.
 */
package com.alveren.core.ui.adapter.news;

import android.content.Context;

import com.alveren.core.entity.news.ActivityListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class ActivityListAdapter extends CommonAdapter<ActivityListEntity.DataEntity> {
    public ActivityListAdapter(Context mContext, Class<? extends ViewHolder<ActivityListEntity.DataEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
