/*
 * Typed list adapter for NoteListEntity.DataEntity items; CommonAdapter supplies every behaviour,
 * and the constructor just passes on the context and holder class.
 */
package com.alveren.core.ui.adapter.news;

import android.content.Context;

import com.alveren.core.entity.news.NoteListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

public class NoteListAdapter extends CommonAdapter<NoteListEntity.DataEntity> {
    public NoteListAdapter(Context mContext, Class<? extends ViewHolder<NoteListEntity.DataEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
