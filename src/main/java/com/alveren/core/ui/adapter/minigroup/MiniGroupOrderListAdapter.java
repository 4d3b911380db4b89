/*
 * Keeps MiniGroupOrderListEntity rows in a CommonAdapter together with a page counter that
 * clearData resets to 1 and that each addDataIncrement call advances by one.
 */
package com.alveren.core.ui.adapter.minigroup;

import android.content.Context;

import com.alveren.core.entity.minigroup.MiniGroupOrderListEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class MiniGroupOrderListAdapter extends CommonAdapter<MiniGroupOrderListEntity.DataEntity> {
    private int page = 1;

    public MiniGroupOrderListAdapter(
            Context context, Class<? extends ViewHolder<MiniGroupOrderListEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MiniGroupOrderListEntity.DataEntity> data) {
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        // The reset comes before the inherited clear, so the next incremental append brings the
        // counter to 2, just as it would on a new adapter.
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
