/*
 * Order-list adapter that keeps a page counter in step with its data: each incremental append
 * raises the counter, and clearing the data resets it to 1.
 */
package com.alveren.core.ui.adapter.order;

import android.content.Context;

import com.alveren.core.entity.order.OrderListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<OrderListEntity.DataEntity> {

    private int page = 1;

    /**
     * The counter rises before the append, so after clearData followed by two calls, getPage
     * returns 3; setPage can overwrite the counter directly.
     */
    public void addDataIncrement(List<OrderListEntity.DataEntity> dataSet) {
        page++;
        super.addData(dataSet);
    }

    @Override
    public void clearData(boolean notify) {
        page = 1;
        super.clearData(notify);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public OrderListAdapter(Context mContext, Class<? extends ViewHolder<OrderListEntity.DataEntity>> mHolderClass) {
        super(mContext, mHolderClass);
    }
}
