/*
 * Lists the news results of a search through CommonAdapter and keeps a page counter that
 * increments with every appended batch and resets to 1 when cleared.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;

import com.alveren.core.entity.syt.NewsSearchEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class NewsSearchAdapter extends CommonAdapter<NewsSearchEntity.DataEntity.NewsEntity> {

    /**
     * Starts at 1; two incremental appends bring it to 3.
     */
    private int page = 1;

    public NewsSearchAdapter(Context context, Class<? extends ViewHolder<NewsSearchEntity.DataEntity.NewsEntity>> viewHolder) {
        super(context, viewHolder);
    }

    /**
     * Each call counts as one page, whatever the size of the batch, including an empty one.
     */
    public void addDataIncrement(List<NewsSearchEntity.DataEntity.NewsEntity> datas) {
        this.page++;
        super.addData(datas);
    }

    /**
     * The reset runs before the base clear, so a fresh search counts pages from 1.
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
