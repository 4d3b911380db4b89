/*
 * Holds MyRxNotesEntity entries in a CommonAdapter and keeps a page counter that clearData sets to
 * 1 and each incremental append raises by one.
 */
package com.alveren.core.ui.adapter.my;

import android.content.Context;

import com.alveren.core.entity.my.MyRxNotesEntity;
import com.alveren.core.ui.adapter.CommonAdapter;
import com.alveren.core.ui.view.holder.ViewHolder;

import java.util.List;

public class MyRxOrderAdapter extends CommonAdapter<MyRxNotesEntity.DataEntity> {
    private int page = 1;

    public MyRxOrderAdapter(Context context, Class<? extends ViewHolder<MyRxNotesEntity.DataEntity>> viewHolderClass) {
        super(context, viewHolderClass);
    }

    public void addDataIncrement(List<MyRxNotesEntity.DataEntity> data) {
        ++page;
        addData(data);
    }

    @Override
    public void clearData(boolean isNotify) {
        // Whether or not isNotify is set, the counter goes back to 1, and the flag is passed on
        // unchanged to the inherited clear.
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
