/*
 * List adapter for product entries that also counts pages for paged loading: each appended batch
 * advances the counter, and clearing the list resets it to 1.
 */
package com.alveren.core.ui.adapter.mall;

import android.content.Context;

import com.alveren.core.entity.mall.GoodsEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class GoodsListAdapter extends CommonAdapter<GoodsEntity.DataEntity.ProductEntity> {
    private int page = 1;

    public GoodsListAdapter(Context context, Class<? extends ViewHolder<GoodsEntity.DataEntity.ProductEntity>> holderClass) {
        super(context, holderClass);
    }

    public void addDataIncrement(List<GoodsEntity.DataEntity.ProductEntity> list) {
        // The counter moves before the batch is added, so starting from 1, two appended batches
        // leave page at 3.
        page++;
        addData(list);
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
