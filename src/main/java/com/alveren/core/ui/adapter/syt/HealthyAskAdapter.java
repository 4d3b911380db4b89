/*
 * Lists ask entries from GetAskListEntity through CommonAdapter and keeps a page counter beside
 * the rows, moved on by incremental appends and reset by clearing.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;

import com.alveren.core.entity.syt.GetAskListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class HealthyAskAdapter extends CommonAdapter<GetAskListEntity.DataEntity> {

    /**
     * Starts at 1; each addDataIncrement adds one, so after two batches getPage returns 3.
     */
    private int page = 1;

    public HealthyAskAdapter(Context context, Class<? extends ViewHolder<GetAskListEntity.DataEntity>> viewHolder) {
        super(context, viewHolder);
    }

    public void addDataIncrement(List<GetAskListEntity.DataEntity> datas) {
        this.page++;
        super.addData(datas);
    }

    /**
     * Resets the counter to 1 before clearing, so a cleared list counts its pages from the start
     * again.
     */
    @Override
    public void clearData(boolean isNotify) {
        this.page = 1;
        super.clearData(isNotify);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
