/*
 * Adapter for IndexEntity group entries that tracks a page counter alongside the inherited list:
 * clearData puts it back to 1 and each addDataIncrement adds one before appending.
 */
package com.alveren.core.ui.adapter.minigroup;

import android.content.Context;

import com.alveren.core.entity.minigroup.IndexEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class MiniGroupAdapter extends CommonAdapter<IndexEntity.DataEntity.GroupsEntity> {
    private int page = 1;

    public MiniGroupAdapter(
            Context context, Class<? extends ViewHolder<IndexEntity.DataEntity.GroupsEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<IndexEntity.DataEntity.GroupsEntity> data) {
        // The counter rises before the append and whatever the list holds, so an empty batch still
        // moves it, for example from 2 to 3.
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
