/*
 * Holds special-topic entries for a paged list and counts the loaded pages, so the caller can read
 * getPage when it fetches more.
 */
package com.alveren.core.ui.adapter.home;

import android.content.Context;

import com.alveren.core.entity.home.SpecialListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class KnowledgeAdapter extends CommonAdapter<SpecialListEntity.DataEntity> {

    // 已加载到的页数，从1开始
    private int page = 1;

    public KnowledgeAdapter(Context context, Class<? extends ViewHolder<SpecialListEntity.DataEntity>> holderClass) {
        super(context, holderClass);
    }

    /**
     * Advances the counter before appending, even for an empty list; on a fresh adapter, two calls
     * leave getPage at 3.
     */
    public void addDataIncrement(List<SpecialListEntity.DataEntity> list){
        page++;
        addData(list);
    }

    @Override
    public void clearData(boolean isNotify) {
        // Puts the counter back to its start value of 1 along with clearing the rows.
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
