/*
 * Wraps GetCollectionEntity entries in a CommonAdapter and keeps a page counter that clearData
 * sets to 1 and each incremental append moves up by one.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.GetCollectionEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class MyCollectionAdapter extends CommonAdapter<GetCollectionEntity.DataEntity> {
    private int page = 1;

    public MyCollectionAdapter(Context context, Class<? extends ViewHolder<GetCollectionEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<GetCollectionEntity.DataEntity> data) {
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        page = 1;
        super.clearData(isNotify);
    }

    /**
     * Reports the counter without changing it, so after clearData and three incremental appends it
     * returns 4.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
