/*
 * Pages MySytCoinEntity entries with a counter that starts at 1, grows by one on each
 * addDataIncrement call, and is reset to 1 by clearData.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MySytCoinEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * “我的药币”
 */
public class MySytCoinAdapter extends CommonAdapter<MySytCoinEntity.DataEntity> {
    private int page = 1;

    public MySytCoinAdapter(
            Context context, Class<? extends ViewHolder<MySytCoinEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MySytCoinEntity.DataEntity> data) {
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        // The counter is returned as is, so after setPage(3) and two incremental appends this
        // gives 5.
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
