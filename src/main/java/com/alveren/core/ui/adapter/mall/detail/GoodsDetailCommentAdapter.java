/*
 * Holds GoodsCommentEntity.DataEntity items in a CommonAdapter and keeps a page counter beside
 * them, which each incremental append raises and each clear resets.
 */
package com.alveren.core.ui.adapter.mall.detail;

import android.content.Context;

import com.alveren.core.entity.mall.GoodsCommentEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class GoodsDetailCommentAdapter extends CommonAdapter<GoodsCommentEntity.DataEntity> {
    /**
     * Starts at 1 and equals 1 plus the number of addDataIncrement calls since the last clearData
     * or setPage, so two appends after a clear leave it at 3.
     */
    private int page = 1;

    public GoodsDetailCommentAdapter(Context context, Class<? extends ViewHolder<GoodsCommentEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<GoodsCommentEntity.DataEntity> data) {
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
