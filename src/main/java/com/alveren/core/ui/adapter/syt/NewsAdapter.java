/*
 * Lists news index entries through CommonAdapter and tracks a page counter that grows with each
 * incremental append and returns to 1 on clearing.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;

import com.alveren.core.entity.syt.NewsIndexEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class NewsAdapter extends CommonAdapter<NewsIndexEntity.DataEntity> {

    /**
     * Begins at 1; after three addDataIncrement calls getPage reports 4.
     */
    private int page = 1;

    public NewsAdapter(Context context, Class<? extends ViewHolder<NewsIndexEntity.DataEntity>> viewHolder) {
        super(context, viewHolder);
    }

    public void addDataIncrement(List<NewsIndexEntity.DataEntity> datas) {
        this.page++;
        super.addData(datas);
    }

    /**
     * The counter is reset before the base clear runs, so the next increments start counting from
     * 1 again.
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
