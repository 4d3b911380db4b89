/*
 * Lists comment entries for a news detail through CommonAdapter. A page counter rises by one per
 * incremental append and drops back to 1 when the list is cleared.
 */
package com.alveren.core.ui.adapter.syt;

import android.content.Context;

import com.alveren.core.entity.syt.NewsDetailCommentEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class NewsDetailCommentAdapter extends CommonAdapter<NewsDetailCommentEntity.DataEntity> {

    /**
     * Initially 1, so a single addDataIncrement leaves getPage at 2.
     */
    private int page = 1;

    public NewsDetailCommentAdapter(Context context, Class<? extends ViewHolder<NewsDetailCommentEntity.DataEntity>> viewHolder) {
        super(context, viewHolder);
    }

    /**
     * Bumps the counter first and then appends, so getPage already reflects the batch just added.
     */
    public void addDataIncrement(List<NewsDetailCommentEntity.DataEntity> datas) {
        this.page++;
        super.addData(datas);
    }

    /**
     * Clearing also resets the counter to 1, keeping it in step with an empty list.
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
