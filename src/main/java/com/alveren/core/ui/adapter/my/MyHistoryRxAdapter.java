/*
 * Keeps GetRequestListEntity entries in a CommonAdapter with a page counter that begins at 1,
 * grows by one per incremental append, and returns to 1 on clearData.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.GetRequestListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 我的-历史需求列表
 */
public class MyHistoryRxAdapter extends CommonAdapter<GetRequestListEntity.DataEntity> {
    private int page = 1;

    public MyHistoryRxAdapter(
            Context context, Class<? extends ViewHolder<GetRequestListEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<GetRequestListEntity.DataEntity> data) {
        // The counter is raised before addData, so if the inherited append throws, the counter has
        // already moved on.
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
